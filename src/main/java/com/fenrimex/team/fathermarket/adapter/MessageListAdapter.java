/*
 * Lists messages with a title, time, text and an optional image. A row opens WebActivity only when
 * the message has a url, under the fixed title 消息详情. inintData replaces the list and loadData
 * appends for paging; neither notifies the RecyclerView.
 */
package com.fenrimex.team.fathermarket.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.fenrimex.team.fathermarket.R;
import com.fenrimex.team.fathermarket.activity.WebActivity;
import com.fenrimex.team.fathermarket.bean.MessageList;

import java.util.ArrayList;
import java.util.List;

/**
 * Message rows; a message with a link opens it in WebActivity.
 */
public class MessageListAdapter extends RecyclerView.Adapter<MessageListAdapter.VH> {
    private Context mcontext;
    private List<MessageList> datas = new ArrayList<>();

    public MessageListAdapter(Context mcontext) {
        this.mcontext = mcontext;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message, parent, false));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        final MessageList item = datas.get(position);
        holder.title.setText(item.title);
        holder.time.setText(item.join_at);
        holder.content.setText(item.content);
        // An image that is null or empty hides the ImageView. The else branch shows it again,
        // since a recycled holder may have hidden it.
        if (TextUtils.isEmpty(item.img)) {
            holder.img.setVisibility(View.GONE);
        } else {
            holder.img.setVisibility(View.VISIBLE);
            Glide.with(mcontext).load(item.img).error(R.mipmap.empty_photo).into(holder.img);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no url the tap does nothing.
                if (!TextUtils.isEmpty(item.url)) {
                    Intent intent = new Intent(mcontext, WebActivity.class);
                    intent.putExtra("url", item.url);
                    intent.putExtra("title", "消息详情");
                    mcontext.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Stores the caller's list itself, so a later loadData adds to that same list.
     */
    public void inintData(List<MessageList> entity) {
        datas = entity;
    }

    public void loadData(List<MessageList> entity) {
        // Appends for the next page; the caller has to notify the RecyclerView.
        datas.addAll(entity);
    }

    public class VH extends RecyclerView.ViewHolder {
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.time)
        TextView time;
        @BindView(R.id.content)
        TextView content;
        @BindView(R.id.img)
        ImageView img;

        public VH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
