/*
 * Lists articles with an image, category, time and read count. A tap on the row opens the article
 * url in WebActivity. The share control opens nothing itself: it posts a YefuShareEvent with the
 * row's position and item, and the EventBus subscriber handles sharing. setDatas swaps the list
 * without notifying the RecyclerView.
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
import com.fenrimex.team.fathermarket.activity.WebActivity;
import com.fenrimex.team.fathermarket.bean.YeFuListDao;
import com.fenrimex.team.fathermarket.event.YefuShareEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Article rows; an article opens in WebActivity, its share control asks YefuActivity for the share popup.
 */
public class YefuAdapter extends RecyclerView.Adapter<YefuAdapter.VH> {
    private Context mcontext;
    private List<YeFuListDao.YeFuList> datas = new ArrayList<>();

    public YefuAdapter(Context mcontext) {
        this.mcontext = mcontext;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_yefu, parent, false));
    }

    @Override
    public void onBindViewHolder(VH holder, final int position) {
        final YeFuListDao.YeFuList item = datas.get(position);
        holder.title.setText(item.title);
        holder.type.setText(item.cat_name);
        holder.time.setText(item.created_at);
        // A count of 12 shows as "阅读 12".
        holder.count.setText("阅读 " + item.count);
        Glide.with(mcontext).load(item.img).error(R.mipmap.empty_photo).into(holder.img);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mcontext, WebActivity.class);
                intent.putExtra("url", item.url);
                intent.putExtra("title", item.title);
                mcontext.startActivity(intent);
            }
        });
        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YefuShareEvent event = new YefuShareEvent();
                event.index = position;
                event.list = item;
                // Subscribers get the item and its index, so they can find or update the row being
                // shared.
                EventBus.getDefault().post(event);
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public void setDatas(List<YeFuListDao.YeFuList> entity) {
        // Keeps the caller's list, not a copy.
        datas = entity;
    }

    public class VH extends RecyclerView.ViewHolder {
        @BindView(R.id.img)
        ImageView img;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.type)
        TextView type;
        @BindView(R.id.time)
        TextView time;
        @BindView(R.id.count)
        TextView count;
        @BindView(R.id.share)
        TextView share;

        public VH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
