/*
 * Builds a vertical list of goods rows from one section of the Main.GoodsBean passed in the
 * arguments, with the section chosen by the "type" argument. Each row's AnimShopButton goes into
 * buttonList at the same index as its goods item, so a button can later be found by position. A
 * count change calls addCar, which sends the new quantity to the server. On success it posts a
 * ShopCarChangeEvent tagged with this fragment's type, which sibling instances use to update
 * matching buttons; on failure the button goes back to its old count.
 */
package com.fenrimex.team.fathermarket.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.fenrimex.team.basetools.utils.ToastUtils;
import com.fenrimex.team.fathermarket.R;
import com.fenrimex.team.fathermarket.activity.GoodDetailActivity;
import com.fenrimex.team.fathermarket.api.ApiServiceSupport;
import com.fenrimex.team.fathermarket.api.WrapperCallback;
import com.fenrimex.team.fathermarket.base.MyApplication;
import com.fenrimex.team.fathermarket.bean.CarNumberDao;
import com.fenrimex.team.fathermarket.bean.Main;
import com.fenrimex.team.fathermarket.event.ShopCarChangeEvent;
import com.fenrimex.team.fathermarket.event.ShopCarEvent;
import com.fenrimex.team.fathermarket.utils.LoginUtils;
import com.mcxtzhang.lib.AnimShopButton;
import com.mcxtzhang.lib.IOnAddDelListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Response;

public class HomeListFragment extends Fragment {
    @BindView(R.id.frame)
    LinearLayout frame;
    /**
     * Holds one button per row, in row order. Index i always matches item i of the chosen section,
     * and onEventMainThread depends on that match.
     */
    private List<AnimShopButton> buttonList = new ArrayList<>();
    /**
     * Size of the chosen section; it bounds both the row-building loop and the event loops.
     */
    private int count;
    /**
     * Section selector, read once from the arguments. It is also put into each ShopCarChangeEvent
     * so that the sending fragment can recognise and ignore its own events.
     */
    private int type;
    private Main.GoodsBean datas;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null root; the returned view becomes the fragment's root.
        View view = View.inflate(getActivity(), R.layout.fragment_home_list, null);
        ButterKnife.bind(this, view);
        // Registers on every view creation, so onDestroyView must unregister. EventBus throws if
        // the same subscriber is registered twice.
        EventBus.getDefault().register(this);
        // The arguments must contain "type" and a serializable "data" bean. A missing "type" reads
        // as 0, which selects the newX branch below.
        type = getArguments().getInt("type");
        datas = (Main.GoodsBean) getArguments().getSerializable("data");
        // Picks the list that drives the row count: 1 special, 2 recomm, 3 selling, and any other
        // value newX. For example, type 3 with 5 selling items gives count 5.
        if (type == 1) {
            count = datas.getSpecial().size();
        } else if (type == 2) {
            count = datas.getRecomm().size();
        } else if (type == 3) {
            count = datas.getSelling().size();
        } else {
            count = datas.getNewX().size();
        }

        for (int i = 0; i < count; i++) {
            // Copy of the loop index so the anonymous Runnables and listeners below can read it.
            final int finalI = i;
            View child = View.inflate(getActivity(), R.layout.item_home_list, null);
            ImageView img = child.findViewById(R.id.img);
            ImageView img_type = child.findViewById(R.id.img_type);
            TextView name = child.findViewById(R.id.name);
            TextView des = child.findViewById(R.id.des);
            TextView tv_type = child.findViewById(R.id.type);
            TextView price = child.findViewById(R.id.price);
            TextView truePrice = child.findViewById(R.id.true_price);
            final AnimShopButton btnShop = child.findViewById(R.id.btn_shop);
            LinearLayout layout = child.findViewById(R.id.layout);
            // Strikes through the "supermarket price" text so it reads as the old price next to
            // the current price.
            truePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            btnShop.setReplenishTextColor(getResources().getColor(R.color.white));
            img_type.setVisibility(View.VISIBLE);
            // A posted Runnable runs only after the button is attached, so this redraw happens
            // once the row is actually in the layout.
            btnShop.post(new Runnable() {
                @Override
                public void run() {
                    btnShop.invalidate();
                }
            });
            // Added before the branches so that buttonList.get(i) and section item i always refer
            // to the same row.
            buttonList.add(btnShop);
            if (type == 1) {
                Log.e("type1", getArguments().getInt("type1", 0) + "");
                img_type.setImageResource(R.mipmap.home_pic_sales);
                //Glide加载图片
                Glide
                        .with(MyApplication.context)
                        .load(datas.getSpecial().get(i).getGoods_img())
                        .error(R.mipmap.empty_photo)
                        .into(img);
                new Random().nextInt(10);
                name.setText(datas.getSpecial().get(i).getName());
                des.setText(datas.getSpecial().get(i).getSubtitle());
                tv_type.setText(datas.getSpecial().get(i).getSpeci());
                price.setText("￥" + datas.getSpecial().get(i).getPrice());
                truePrice.setText("超市价:" + datas.getSpecial().get(i).super_price);

                Log.e("num", datas.getSpecial().get(i).num + "");
                // The cart quantity is applied in a posted Runnable, after setMaxCount below has
                // already set the inventory limit, so the count is set against that limit.
                btnShop.post(new Runnable() {
                    @Override
                    public void run() {
                        btnShop.invalidate();
                        btnShop.setCount(datas.getSpecial().get(finalI).num);
                        btnShop.invalidate();
                    }
                });
                btnShop.setMaxCount(datas.getSpecial().get(i).inventory);
            } else if (type == 2) {
                img_type.setImageResource(R.mipmap.home_pic_recommend);

                Glide
                        .with(MyApplication.context)
                        .load(datas.getRecomm().get(i).getGoods_img())
                        .error(R.mipmap.empty_photo)
                        .into(img);
                name.setText(datas.getRecomm().get(i).getName());
                des.setText(datas.getRecomm().get(i).getSubtitle());
                tv_type.setText(datas.getRecomm().get(i).getSpeci());
                price.setText("￥" + datas.getRecomm().get(i).getPrice());
                truePrice.setText("超市价:" + datas.getRecomm().get(i).super_price);


                btnShop.post(new Runnable() {
                    @Override
                    public void run() {
                        btnShop.setCount(datas.getRecomm().get(finalI).num);
                        btnShop.invalidate();
                    }
                });
                btnShop.setMaxCount(datas.getRecomm().get(i).inventory);

            } else if (type == 3) {
                img_type.setImageResource(R.mipmap.home_pic_hot);
                Glide
                        .with(MyApplication.context)
                        .load(datas.getSelling().get(i).getGoods_img())
                        .error(R.mipmap.empty_photo)
                        .into(img);
                name.setText(datas.getSelling().get(i).getName());
                des.setText(datas.getSelling().get(i).getSubtitle());
                tv_type.setText(datas.getSelling().get(i).getSpeci());
                price.setText("￥" + datas.getSelling().get(i).getPrice());
                truePrice.setText("超市价:" + datas.getSelling().get(i).super_price);


                btnShop.post(new Runnable() {
                    @Override
                    public void run() {
                        btnShop.setCount(datas.getSelling().get(finalI).num);
                        btnShop.invalidate();

                    }
                });
                btnShop.setMaxCount(datas.getSelling().get(i).inventory);

            } else if (type == 4) {
                img_type.setImageResource(R.mipmap.home_pic_new);
                Glide
                        .with(MyApplication.context)
                        .load(datas.getNewX().get(i).getGoods_img())
                        .error(R.mipmap.empty_photo)
                        .into(img);
                name.setText(datas.getNewX().get(i).getName());
                des.setText(datas.getNewX().get(i).getSubtitle());
                tv_type.setText(datas.getNewX().get(i).getSpeci());
                price.setText("￥" + datas.getNewX().get(i).getPrice());
                truePrice.setText("超市价:" + datas.getNewX().get(i).super_price);
                // Here the limit is set before posting the count, which gives the same order as
                // the other branches.
                btnShop.setMaxCount(datas.getNewX().get(i).inventory);


                btnShop.post(new Runnable() {
                    @Override
                    public void run() {
                        btnShop.setCount(datas.getNewX().get(finalI).num);
                        btnShop.invalidate();

                    }
                });

            }
            // A one-element array lets the id be assigned in the branches below while the
            // reference stays final for the click and add/delete listeners.
            final int id[] = {0};
            if (type == 1) {
                id[0] = (datas.getSpecial().get(finalI).getId());
            } else if (type == 2) {
                id[0] = (datas.getRecomm().get(finalI).getId());
            } else if (type == 3) {
                id[0] = (datas.getSelling().get(finalI).getId());
            } else {
                id[0] = (datas.getNewX().get(finalI).getId());
            }
            // Tapping the row, outside the shop button, opens the detail screen and passes the
            // goods id as a string.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), GoodDetailActivity.class);
                    intent.putExtra("good_id", String.valueOf(id[0]));
                    startActivity(intent);
                }
            });
            btnShop.setOnAddDelListener(new IOnAddDelListener() {
                @Override
                public void onAddSuccess(int i) {
                    // Login state is read from the default shared preferences each time. If the
                    // user is logged out, a tap from 0 to 1 shows the login prompt, resets the
                    // button to 0, and sends no request.
                    if (PreferenceManager.getDefaultSharedPreferences(MyApplication.context).getBoolean("is_login", false)) {
                        // i is the new count, so the rollback value is i - 1. For example, 2 to 3
                        // sends "3" and restores 2 on failure.
                        addCar(String.valueOf(id[0]), i, btnShop, i - 1);
                    } else {
                        LoginUtils.showLogin(getActivity());
                        btnShop.setCount(0);
                        btnShop.invalidate();
                    }
                }

                @Override
                public void onAddFailed(int i, FailType failType) {

                }

                @Override
                public void onDelSuccess(int i) {
                    // Deleting skips the login check. The rollback value is i + 1: going from 3 to
                    // 2 sends "2" and restores 3 if the request fails.
                    addCar(String.valueOf(id[0]), i, btnShop, i + 1);
                }

                @Override
                public void onDelFaild(int i, FailType failType) {

                }
            });


            // Rows are appended in loop order, which keeps the on-screen order the same as the
            // buttonList order.
            frame.addView(child);
        }
        return view;
    }

    /**
     * Keeps sibling fragments in step: when the same goods id appears in another section, its
     * button shows the count just saved there.
     */
    @Subscribe
    public void onEventMainThread(ShopCarChangeEvent event) {
        // Events from a fragment of the same type are skipped because the button that changed
        // already shows the new count.
        if (event.type != type) {
            if (type == 1) {
                for (int i = 0; i < count; i++) {
                    // event.id comes from String.valueOf of an int in addCar, so parseInt turns it
                    // back into the same id. A non-numeric id would throw NumberFormatException.
                    if (datas.getSpecial().get(i).getId() == Integer.parseInt(event.id)) {
                        // There is no break, so every row in this section with that id is updated.
                        buttonList.get(i).setCount(event.count);
                        buttonList.get(i).invalidate();
                    }
                }
            } else if (type == 2) {
                for (int i = 0; i < count; i++) {
                    if (datas.getRecomm().get(i).getId() == Integer.parseInt(event.id)) {
                        buttonList.get(i).setCount(event.count);
                        buttonList.get(i).invalidate();
                    }
                }
            } else if (type == 3) {
                for (int i = 0; i < count; i++) {
                    if (datas.getSelling().get(i).getId() == Integer.parseInt(event.id)) {
                        buttonList.get(i).setCount(event.count);
                        buttonList.get(i).invalidate();
                    }
                }
            } else if (type == 4) {
                for (int i = 0; i < count; i++) {
                    if (datas.getNewX().get(i).getId() == Integer.parseInt(event.id)) {
                        buttonList.get(i).setCount(event.count);
                        buttonList.get(i).invalidate();
                    }
                }
            }
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * old is the count the button showed before the change. It is restored on either failure path,
     * and only newCount is sent.
     */
    private void addCar(final String id, final int newCount, final AnimShopButton btn, final int old) {
        // newCount is sent as the absolute quantity for goods id under
        // MyApplication.Supplier_id. For example, tapping add on a button showing 2 sends "3".
        Call<CarNumberDao> call = ApiServiceSupport.getInstance().getUserAction().addCar(MyApplication.Supplier_id, id, String.valueOf(newCount));
        call.enqueue(new WrapperCallback<CarNumberDao>() {


            @Override
            public void onHttpFailed(String message) {
                // The count was never saved, so the button goes back to the one it showed.
                ToastUtils.showFailedToast(message);
                btn.setCount(old);
                btn.invalidate();
            }

            @Override
            public void onSuccess(CarNumberDao result, Response response) {
                // ShopCarEvent carries no data and only signals that the cart changed; the second
                // event carries the id, the new count and this section's type for
                // onEventMainThread.
                EventBus.getDefault().post(new ShopCarEvent());
                EventBus.getDefault().post(new ShopCarChangeEvent(id, newCount, type));
            }

            // A server-reported error with a code, as opposed to the transport failure above, gets
            // the same toast and rollback.
            @Override
            public void onFailed(int errCode, String message) {
                ToastUtils.showFailedToast(message);
                btn.setCount(old);
                btn.invalidate();
            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateView, which runs again when the view is rebuilt.
        // The buttons die with the view, so a rebuilt view starts a new list at index 0.
        EventBus.getDefault().unregister(this);
        // Clearing here keeps the row indexes aligned when onCreateView rebuilds the list from the
        // start.
        buttonList.clear();
    }
}
