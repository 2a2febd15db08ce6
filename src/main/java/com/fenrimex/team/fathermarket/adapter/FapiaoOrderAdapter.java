/*
 * Lists the orders inside one invoice, each with its number, time, amount and at most two goods
 * thumbnails. Tapping a row opens OrderDetailsActivity with the order id. setData swaps the list
 * without notifying the RecyclerView, and a null list is accepted and shows no rows.
 */
package com.fenrimex.team.fathermarket.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.fenrimex.team.fathermarket.R;
import com.fenrimex.team.fathermarket.activity.OrderDetailsActivity;
import com.fenrimex.team.fathermarket.bean.FaPiaoOrderDao;

import java.util.ArrayList;
import java.util.List;

/**
 * The orders of one invoice (所含订单), with up to two goods thumbnails; an order opens its details.
 */
public class FapiaoOrderAdapter extends RecyclerView.Adapter<FapiaoOrderAdapter.VH> {
    private Context mcontext;
    private List<FaPiaoOrderDao.FaPiaoOrder.OrderList> datas = new ArrayList<>();

    public FapiaoOrderAdapter(Context mcontext) {
        this.mcontext = mcontext;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fapiao_order, parent, false));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        final FaPiaoOrderDao.FaPiaoOrder.OrderList item = datas.get(position);
        holder.sn.setText("订单号：" + item.order_sn);
        holder.time.setText(item.created_at);
        holder.amount.setText("¥" + item.order_amount);
        // n counts the thumbnails, with a null list counting as 0. With 3 images only the first
        // two show; with 1 image goodsiv2 is hidden.
        int n = item.goods_img == null ? 0 : item.goods_img.size();
        // Visibility is set on every bind because a recycled holder may still show another order's
        // images.
        holder.goodsiv.setVisibility(n > 0 ? View.VISIBLE : View.GONE);
        holder.goodsiv2.setVisibility(n > 1 ? View.VISIBLE : View.GONE);
        if (n > 0) {
            Glide.with(mcontext).load(item.goods_img.get(0).goods_img).error(R.mipmap.empty_photo).into(holder.goodsiv);
        }
        if (n > 1) {
            Glide.with(mcontext).load(item.goods_img.get(1).goods_img).error(R.mipmap.empty_photo).into(holder.goodsiv2);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mcontext, OrderDetailsActivity.class);
                // OrderDetailsActivity reads the order through the order_id extra.
                intent.putExtra("order_id", item.id);
                mcontext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Guards against setData(null), which would otherwise make size() throw.
        return datas == null ? 0 : datas.size();
    }

    public void setData(List<FaPiaoOrderDao.FaPiaoOrder.OrderList> entity) {
        datas = entity;
    }

    public class VH extends RecyclerView.ViewHolder {
        @BindView(R.id.sn)
        TextView sn;
        @BindView(R.id.time)
        TextView time;
        @BindView(R.id.amount)
        TextView amount;
        @BindView(R.id.goodsiv)
        ImageView goodsiv;
        @BindView(R.id.goodsiv2)
        ImageView goodsiv2;

        public VH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
