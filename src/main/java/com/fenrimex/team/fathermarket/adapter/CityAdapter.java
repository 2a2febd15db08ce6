/*
 * Feeds an indexable A-Z city list built on IndexableAdapter. The library asks for two kinds of
 * row, letter headers and city entries, and this adapter inflates a different layout for each but
 * uses one holder class for both. Both layouts must therefore contain a TextView with id name.
 */
package com.fenrimex.team.fathermarket.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrimex.team.fathermarket.R;
import com.fenrimex.team.fathermarket.bean.CityEntity;

import me.yokeyword.indexablerv.IndexableAdapter;

/**
 * The A-Z city list of SearchCityActivity: an index letter row, then the cities under it.
 */
public class CityAdapter extends IndexableAdapter<CityEntity> {
    private LayoutInflater inflater;

    public CityAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
        return new VH(inflater.inflate(R.layout.item_city_title, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        return new VH(inflater.inflate(R.layout.item_city, parent, false));
    }

    @Override
    public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
        ((VH) holder).name.setText(indexTitle);
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, CityEntity entity) {
        ((VH) holder).name.setText(entity.getName());
    }

    /**
     * Shared by header and city rows; name stays null if a layout lacks the id.
     */
    public static class VH extends RecyclerView.ViewHolder {
        TextView name;

        public VH(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
        }
    }
}
