/*
 * Filters a city list by typed text and lists the matches; tapping one opens
 * SearchDistrictActivity with that city's name. The host hands in data through bindDatas and
 * bindQueryText, in either order, and each call reruns search, which rebuilds results from
 * scratch. Both may come before the view exists: the adapter is made with the fragment, and search
 * touches the empty label only once it is bound.
 */
package com.fenrimex.team.fathermarket.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenrimex.team.fathermarket.R;
import com.fenrimex.team.fathermarket.activity.SearchDistrictActivity;
import com.fenrimex.team.fathermarket.bean.CityEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The search overlay of SearchCityActivity: the cities whose name holds the typed text.
 */
public class SearchCityFragment extends Fragment {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.empty)
    TextView empty;
    /**
     * Null until bindDatas runs. The list is the caller's own, kept by reference and not copied.
     */
    private List<CityEntity> datas;
    private List<CityEntity> results = new ArrayList<>();
    /**
     * Starts empty, so nothing is listed until text arrives.
     */
    private String query = "";
    private MyAdapter adapter = new MyAdapter();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_city, container, false);
        ButterKnife.bind(this, view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        return view;
    }

    public void bindDatas(List<CityEntity> datas) {
        this.datas = datas;
        search();
    }

    public void bindQueryText(String queryText) {
        // Null becomes "", and the text is trimmed. For example, " Hang " searches for "Hang".
        query = queryText == null ? "" : queryText.trim();
        search();
    }

    private void search() {
        // A new list is built each time instead of clearing the old one.
        results = new ArrayList<>();
        // An empty query lists no cities rather than all of them. The match is a case-sensitive
        // substring test on the name.
        if (datas != null && query.length() > 0) {
            for (CityEntity city : datas) {
                if (city.getName().contains(query)) {
                    results.add(city);
                }
            }
        }
        adapter.notifyDataSetChanged();
        // Null before onCreateView binds the views, and search can run earlier than that.
        if (empty != null) {
            empty.setVisibility(results.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    class MyAdapter extends RecyclerView.Adapter<MyAdapter.VH> {

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city, parent, false));
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            final CityEntity city = results.get(position);
            holder.name.setText(city.getName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), SearchDistrictActivity.class);
                    // The city is passed by name under "city", not by id.
                    intent.putExtra("city", city.getName());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return results.size();
        }

        class VH extends RecyclerView.ViewHolder {
            TextView name;

            VH(View itemView) {
                super(itemView);
                // Looked up with findViewById, unlike the fragment's ButterKnife fields.
                name = itemView.findViewById(R.id.name);
            }
        }
    }
}
