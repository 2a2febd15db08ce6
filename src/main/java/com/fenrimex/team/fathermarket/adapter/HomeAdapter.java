/*
 * Binds goods rows with an AnimShopButton whose count and maximum come from each GoodList. Adding
 * or removing through the button needs the is_login preference. If logged in, the new count is
 * written to the model and posted as an AddCarEvent. If not, the login prompt opens and the button
 * goes back to 0. initData replaces the list and setData appends to it; neither notifies the
 * RecyclerView.
 */
package com.fenrimex.team.fathermarket.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.fenrimex.team.fathermarket.R;
import com.fenrimex.team.fathermarket.activity.GoodDetailActivity;
import com.fenrimex.team.fathermarket.bean.GoodList;
import com.fenrimex.team.fathermarket.event.AddCarEvent;
import com.fenrimex.team.fathermarket.utils.LoginUtils;
import com.mcxtzhang.lib.AnimShopButton;
import com.mcxtzhang.lib.IOnAddDelListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Goods rows of GoodListActivity (item_home_list). Cart changes go to GoodListActivity as AddCarEvent.
 */
public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.VH> {
    private Context mcontext;
    private List<GoodList> datas = new ArrayList<>();

    public HomeAdapter(Context mcontext) {
        this.mcontext = mcontext;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        final GoodList good = datas.get(position);
        holder.name.setText(good.name);
        holder.des.setText(good.subtitle);
        holder.type.setText(good.speci);
        holder.price.setText("¥" + good.price);
        holder.truePrice.setText("¥" + good.super_price);
        // ORing the flag is idempotent, so repeated binds of a recycled row leave a single
        // strike-through.
        holder.truePrice.setPaintFlags(holder.truePrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        Glide.with(mcontext).load(good.goods_img).error(R.mipmap.empty_photo).into(holder.img);
        // The count comes from the model so a rebind shows the quantity already chosen.
        holder.btnShop.setCount(good.num);
        // inventory is a numeric string cut down to an int ("12.0" gives 12), and null gives a
        // maximum of 0. Text that is not a number makes parseDouble throw.
        holder.btnShop.setMaxCount(good.inventory == null ? 0 : (int) Double.parseDouble(good.inventory));
        // The listener is replaced on each bind so it always refers to the good and holder of this
        // position.
        holder.btnShop.setOnAddDelListener(new IOnAddDelListener() {
            @Override
            public void onAddSuccess(int currentCount) {
                change(currentCount);
            }

            // A failed add, such as going past the maximum, changes nothing and posts nothing.
            @Override
            public void onAddFailed(int currentCount, FailType failType) {
            }

            @Override
            public void onDelSuccess(int currentCount) {
                change(currentCount);
            }

            @Override
            public void onDelFaild(int currentCount, FailType failType) {
            }

            // When logged in, good.num is updated before the event so scrolling back rebinds the
            // new count. When logged out, good.num is left alone and only the button is reset to 0
            // and redrawn.
            private void change(int currentCount) {
                if (PreferenceManager.getDefaultSharedPreferences(mcontext).getBoolean("is_login", false)) {
                    good.num = currentCount;
                    EventBus.getDefault().post(new AddCarEvent(good.id, currentCount));
                } else {
                    LoginUtils.showLogin(mcontext);
                    holder.btnShop.setCount(0);
                    holder.btnShop.invalidate();
                }
            }
        });
        // Only the layout area opens the details, with the good_id extra, so taps on the cart
        // button are not caught here.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mcontext, GoodDetailActivity.class);
                intent.putExtra("good_id", good.id);
                mcontext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    //刷新,替换数据
    public void initData(List<GoodList> entity) {
        datas = entity;
    }

    //加载更多,追加数据
    public void setData(List<GoodList> entity) {
        // Appends into whichever list initData last stored, which is the caller's list and not a
        // copy.
        datas.addAll(entity);
    }

    public class VH extends RecyclerView.ViewHolder {
        @BindView(R.id.layout)
        LinearLayout layout;
        @BindView(R.id.img)
        ImageView img;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.des)
        TextView des;
        @BindView(R.id.type)
        TextView type;
        @BindView(R.id.price)
        TextView price;
        @BindView(R.id.true_price)
        TextView truePrice;
        @BindView(R.id.btn_shop)
        AnimShopButton btnShop;

        public VH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
