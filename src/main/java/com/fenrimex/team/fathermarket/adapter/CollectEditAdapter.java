/*
 * Backs a ListView of favourites in edit mode, reusing row views through a holder stored in each
 * view's tag. The tick only mirrors each item's is_checked flag; the adapter never changes it, so
 * the screen flips the flag and refreshes the list. initData and loadData swap the list without
 * notifying the ListView, so callers must call notifyDataSetChanged themselves.
 */
package com.fenrimex.team.fathermarket.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrimex.team.fathermarket.R;
import com.fenrimex.team.fathermarket.bean.CollectList;

import java.util.ArrayList;
import java.util.List;

/**
 * Edit mode of the favourites list: a tick per row showing is_checked. CollectActivity toggles it on row click.
 */
public class CollectEditAdapter extends BaseAdapter {
    private Context context;
    private List<CollectList> datas = new ArrayList<>();

    public CollectEditAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row inflates the layout and caches its child views in the tag; a recycled row
        // reads them back and skips the lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_collect_edit, null);
            viewHolder.cbox = convertView.findViewById(R.id.cbox);
            viewHolder.img = convertView.findViewById(R.id.img);
            viewHolder.name = convertView.findViewById(R.id.name);
            viewHolder.des = convertView.findViewById(R.id.des);
            viewHolder.type = convertView.findViewById(R.id.type);
            viewHolder.price = convertView.findViewById(R.id.price);
            viewHolder.true_price = convertView.findViewById(R.id.true_price);
            // The strike-through goes on once at creation, since recycled rows keep their paint
            // flags.
            viewHolder.true_price.setPaintFlags(viewHolder.true_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        CollectList item = datas.get(position);
        // is_checked is a Boolean, so null counts as unticked; it is set on every bind because a
        // recycled CheckBox keeps the last row's state.
        viewHolder.cbox.setChecked(item.is_checked != null && item.is_checked);
        viewHolder.name.setText(item.name);
        viewHolder.des.setText(item.subtitle);
        viewHolder.type.setText(item.speci);
        viewHolder.price.setText("¥" + item.price);
        viewHolder.true_price.setText("¥" + item.super_price);
        // Glide replaces any image left over from a recycled row and falls back to empty_photo on
        // failure.
        Glide.with(context).load(item.goods_img).error(R.mipmap.empty_photo).into(viewHolder.img);
        return convertView;
    }

    //网络数据过来,赋值
    public void initData(List<CollectList> entity) {
        datas = entity;
    }

    //下拉刷新或其他,替换数据
    public void loadData(List<CollectList> entity) {
        // Like initData, this keeps the caller's list itself rather than a copy, so later edits to
        // that list show up here.
        datas = entity;
    }

    class ViewHolder {
        CheckBox cbox;
        ImageView img;
        TextView name;
        TextView des;
        TextView type;
        TextView price;
        TextView true_price;
    }
}
