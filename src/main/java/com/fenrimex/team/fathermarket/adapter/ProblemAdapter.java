/*
 * Lists help topics by title. Tapping a topic opens WebActivity with that topic's url, using the
 * topic title as the page title. initData replaces the list without notifying the RecyclerView.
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
import com.fenrimex.team.fathermarket.activity.WebActivity;
import com.fenrimex.team.fathermarket.bean.GListDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Help topics (使用指南); a topic opens its page in WebActivity.
 */
public class ProblemAdapter extends RecyclerView.Adapter<ProblemAdapter.VH> {
    private Context mcontext;
    private List<GListDao.GList> datas = new ArrayList<>();

    public ProblemAdapter(Context mcontext) {
        this.mcontext = mcontext;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_problem, parent, false));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        final GListDao.GList item = datas.get(position);
        holder.title.setText(item.title);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mcontext, WebActivity.class);
                intent.putExtra("url", item.url);
                // The same title appears in the list row and as the web page's heading.
                intent.putExtra("title", item.title);
                mcontext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public void initData(List<GListDao.GList> entity) {
        // Keeps the caller's list, not a copy; an empty list shows no rows.
        datas = entity;
    }

    public class VH extends RecyclerView.ViewHolder {
        @BindView(R.id.title)
        TextView title;

        public VH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
