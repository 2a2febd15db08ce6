/*
 * Lists invoice requests with their type, amount, time and a coloured status. Tapping a row opens
 * FaPiaoDetailsActivity with the record id. setData swaps the list without notifying the
 * RecyclerView.
 */
package com.fenrimex.team.fathermarket.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenrimex.team.fathermarket.R;
import com.fenrimex.team.fathermarket.activity.FaPiaoDetailsActivity;
import com.fenrimex.team.fathermarket.bean.KaiPiaoDetailsDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Invoice records (开票明细); a record opens FaPiaoDetailsActivity.
 */
public class FapiaomingxiAdapter extends RecyclerView.Adapter<FapiaomingxiAdapter.VH> {
    private Context mcontext;
    private List<KaiPiaoDetailsDao.KaiPiaoDetails> datas = new ArrayList<>();

    public FapiaomingxiAdapter(Context mcontext) {
        this.mcontext = mcontext;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fapiaomingxi, parent, false));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        final KaiPiaoDetailsDao.KaiPiaoDetails item = datas.get(position);
        // Only type 1 reads as an electronic invoice; any other value, such as 2, shows as paper.
        holder.type.setText(item.type == 1 ? "电子发票" : "纸质发票");
        holder.amount.setText("¥" + item.amount);
        holder.time.setText(item.created_at);
        // Status 0 is pending and shown in red. Status 1 shows 已开票, and any other value, for
        // example 2, shows 已发出; both use the main colour.
        if (item.status == 0) {
            holder.status.setText("待开票");
            // The colour is set in both branches so a recycled holder never keeps the wrong
            // colour.
            holder.status.setTextColor(mcontext.getResources().getColor(R.color.red));
        } else {
            holder.status.setText(item.status == 1 ? "已开票" : "已发出");
            holder.status.setTextColor(mcontext.getResources().getColor(R.color.colorMain));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mcontext, FaPiaoDetailsActivity.class);
                // FaPiaoDetailsActivity looks the record up by this id extra.
                intent.putExtra("id", item.id);
                mcontext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public void setData(List<KaiPiaoDetailsDao.KaiPiaoDetails> entity) {
        datas = entity;
    }

    public class VH extends RecyclerView.ViewHolder {
        @BindView(R.id.type)
        TextView type;
        @BindView(R.id.amount)
        TextView amount;
        @BindView(R.id.time)
        TextView time;
        @BindView(R.id.status)
        TextView status;

        public VH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
