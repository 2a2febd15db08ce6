/*
 * Lists history rows with a name, time and amount. The amount column comes from the overridable
 * getAmount, so a subclass can change that column and reuse the rest. initData replaces the list
 * and loadData appends for paging; neither notifies the RecyclerView.
 */
package com.fenrimex.team.fathermarket.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenrimex.team.fathermarket.R;
import com.fenrimex.team.fathermarket.bean.WalletList;

import java.util.ArrayList;
import java.util.List;

/**
 * Balance history rows (钱包明细): what, when, how much.
 */
public class WalletListAdapter extends RecyclerView.Adapter<WalletListAdapter.VH> {
    private List<WalletList> datas = new ArrayList<>();

    public WalletListAdapter(Context mcontext) {
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wallet, parent, false));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        WalletList item = datas.get(position);
        holder.name.setText(item.name);
        holder.time.setText(item.created_at);
        // Going through getAmount lets ScoreListAdapter show points in the same layout.
        holder.money.setText(getAmount(item));
    }

    /**
     * The amount column; ScoreListAdapter shows points instead.
     */
    protected String getAmount(WalletList item) {
        return item.money;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public void initData(List<WalletList> entity) {
        // Stores the caller's list itself, which a later loadData adds to.
        datas = entity;
    }

    public void loadData(List<WalletList> entity) {
        // The caller must notify the RecyclerView after appending.
        datas.addAll(entity);
    }

    public class VH extends RecyclerView.ViewHolder {
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.time)
        TextView time;
        @BindView(R.id.money)
        TextView money;

        public VH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
