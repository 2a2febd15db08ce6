/*
 * Shows the current store's cart for a logged-in user and lets them change quantities, clear the
 * cart or go to checkout. loadDatas fetches the cart for MyApplication.Supplier_id and replaces
 * datas, the one list that CarAdapter reads. It runs on resume, when the fragment is unhidden, and
 * again after every quantity change and every successful clear. editCart and emptyCart post a
 * ShopCarEvent on success before reloading. The progress dialog and preferences are created in
 * onCreateView, so every load needs the view to have been created first.
 */
package com.fenrimex.team.fathermarket.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.fenrimex.team.basetools.utils.ArrayToString;
import com.fenrimex.team.basetools.utils.ProgressDialogHandle;
import com.fenrimex.team.basetools.utils.ToastUtils;
import com.fenrimex.team.fathermarket.R;
import com.fenrimex.team.fathermarket.activity.GoodDetailActivity;
import com.fenrimex.team.fathermarket.activity.PayOrderActivity;
import com.fenrimex.team.fathermarket.api.ApiServiceSupport;
import com.fenrimex.team.fathermarket.api.WrapperCallback;
import com.fenrimex.team.fathermarket.base.MyApplication;
import com.fenrimex.team.fathermarket.bean.None;
import com.fenrimex.team.fathermarket.bean.ShopCarDao;
import com.fenrimex.team.fathermarket.event.ShopCarEvent;
import com.mcxtzhang.lib.AnimShopButton;
import com.mcxtzhang.lib.IOnAddDelListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

/**
 * The cart tab: the current store's cart with quantities and total. It reloads whenever it is shown.
 */
public class CarFragment extends Fragment {
    /**
     * The header's right-hand text works as the clear-cart button.
     */
    @BindView(R.id.right)
    TextView right;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Shown only while the loaded cart has no rows.
     */
    @BindView(R.id.empty)
    TextView empty;
    /**
     * Shows the cart total from the server, not a sum worked out here.
     */
    @BindView(R.id.all)
    TextView all;
    @BindView(R.id.submit)
    TextView submit;
    /**
     * One progress dialog, shown by loadDatas and emptyCart but not by editCart.
     */
    private Dialog dialog;
    private SharedPreferences sp;
    /**
     * loadDatas replaces this list rather than changing it in place. The adapter reads the field
     * on every call, so the swap plus notifyDataSetChanged is enough.
     */
    private List<ShopCarDao.ShopCar.List> datas = new ArrayList<>();
    private CarAdapter adapter = new CarAdapter();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_car, container, false);
        // Created here, before any load, because onResume and onHiddenChanged both use dialog and
        // sp.
        dialog = ProgressDialogHandle.getProgressDialog(getActivity(), null);
        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The views must be bound before the RecyclerView and the listeners below are set up.
        ButterKnife.bind(this, view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        registerListener();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // When tabs are switched with show and hide, a hidden tab still resumes along with its
        // activity. The check skips that load, and onHiddenChanged loads once the tab is shown.
        if (!isHidden()) {
            loadDatas();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            loadDatas();
        }
    }

    private void loadDatas() {
        // With no "is_login" flag set, nothing is fetched and the list keeps whatever it last
        // held.
        if (!sp.getBoolean("is_login", false)) {
            return;
        }
        dialog.show();
        ApiServiceSupport.getInstance().getTaylorAction().cartList(MyApplication.Supplier_id).enqueue(new WrapperCallback<ShopCarDao>() {
            @Override
            public void onHttpFailed(String message) {
                dialog.dismiss();
                ToastUtils.showFailedToast(message);
            }

            @Override
            public void onSuccess(ShopCarDao result, Response response) {
                dialog.dismiss();
                ShopCarDao.ShopCar car = result.getEntity();
                // A missing list from the server becomes an empty one, so isEmpty and size below
                // never meet null.
                datas = car.list == null ? new ArrayList<ShopCarDao.ShopCar.List>() : car.list;
                adapter.notifyDataSetChanged();
                empty.setVisibility(datas.isEmpty() ? View.VISIBLE : View.GONE);
                // The server's values are shown unchanged. For example, price "12.50" and num 3
                // give 合计：¥12.50 and 去结算(3).
                all.setText("合计：¥" + car.price);
                submit.setText("去结算(" + car.num + ")");
            }

            @Override
            public void onFailed(int errCode, String message) {
                dialog.dismiss();
                ToastUtils.showFailedToast(message);
            }
        });
    }

    //改数量,0即删除
    private void editCart(String goods_id, int num) {
        // No dialog is shown here. Every outcome reloads, so a count that the shop button already
        // changed on screen is reset from the server when the edit fails.
        ApiServiceSupport.getInstance().getTaylorAction().editCart(MyApplication.Supplier_id, goods_id, String.valueOf(num)).enqueue(new WrapperCallback<ShopCarDao>() {
            @Override
            public void onHttpFailed(String message) {
                ToastUtils.showFailedToast(message);
                loadDatas();
            }

            @Override
            public void onSuccess(ShopCarDao result, Response response) {
                // Posted before the reload so other listeners learn of the change even if the
                // reload fails.
                EventBus.getDefault().post(new ShopCarEvent());
                loadDatas();
            }

            @Override
            public void onFailed(int errCode, String message) {
                ToastUtils.showFailedToast(message);
                loadDatas();
            }
        });
    }

    private void emptyCart() {
        dialog.show();
        ApiServiceSupport.getInstance().getTaylorAction().emptyCart(MyApplication.Supplier_id).enqueue(new WrapperCallback<None>() {
            @Override
            public void onHttpFailed(String message) {
                dialog.dismiss();
                ToastUtils.showFailedToast(message);
            }

            // Only success reloads; after a failure the list on screen is left as it was.
            @Override
            public void onSuccess(None result, Response response) {
                dialog.dismiss();
                EventBus.getDefault().post(new ShopCarEvent());
                loadDatas();
            }

            @Override
            public void onFailed(int errCode, String message) {
                dialog.dismiss();
                ToastUtils.showFailedToast(message);
            }
        });
    }

    private void registerListener() {
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing to clear, no confirmation is shown.
                if (datas.isEmpty()) {
                    return;
                }
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("提示")
                        .setContentText("确定清空购物车吗?")
                        .setCancelText("取消")
                        .setConfirmText("确定")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                // The alert is dismissed first; the clear then runs with its own
                                // progress dialog.
                                sweetAlertDialog.dismissWithAnimation();
                                emptyCart();
                            }
                        })
                        .show();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checkout needs at least one row.
                if (datas.isEmpty()) {
                    ToastUtils.showFailedToast("购物车还是空的");
                    return;
                }
                // Every row's cart-row id (item.id, not goods_id) is joined into the cart_id extra
                // for PayOrderActivity.
                List<String> ids = new ArrayList<>();
                for (ShopCarDao.ShopCar.List item : datas) {
                    ids.add(item.id);
                }
                Intent intent = new Intent(getActivity(), PayOrderActivity.class);
                intent.putExtra("cart_id", ArrayToString.listToString(ids));
                startActivity(intent);
            }
        });
    }

    class CarAdapter extends RecyclerView.Adapter<CarAdapter.VH> {

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_car, parent, false));
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            // Final so the listeners below capture this row. They are set again on every bind, so
            // a recycled holder always acts on its current row.
            final ShopCarDao.ShopCar.List item = datas.get(position);
            holder.name.setText(item.goods_name);
            holder.type.setText(item.speci);
            holder.price.setText("¥" + item.price);
            Glide.with(getActivity()).load(item.goods_img).error(R.mipmap.empty_photo).into(holder.img);
            holder.btnShop.setCount(item.goods_num);
            holder.btnShop.setOnAddDelListener(new IOnAddDelListener() {
                @Override
                public void onAddSuccess(int currentCount) {
                    // currentCount is the count after the button's own step. For example, 2 plus
                    // one sends editCart(goods_id, 3).
                    editCart(item.goods_id, currentCount);
                }

                @Override
                public void onAddFailed(int currentCount, FailType failType) {
                }

                @Override
                public void onDelSuccess(int currentCount) {
                    // Stepping down to 0 sends 0, which editCart treats as removing the goods.
                    editCart(item.goods_id, currentCount);
                }

                @Override
                public void onDelFaild(int currentCount, FailType failType) {
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail page gets goods_id under the key "good_id".
                    Intent intent = new Intent(getActivity(), GoodDetailActivity.class);
                    intent.putExtra("good_id", item.goods_id);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        class VH extends RecyclerView.ViewHolder {
            @BindView(R.id.img)
            ImageView img;
            @BindView(R.id.name)
            TextView name;
            @BindView(R.id.type)
            TextView type;
            @BindView(R.id.price)
            TextView price;
            @BindView(R.id.btn_shop)
            AnimShopButton btnShop;

            /**
             * Fields are bound per holder with ButterKnife, once when the row view is created.
             */
            VH(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
