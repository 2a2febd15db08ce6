/*
 * Lists the stores of one city and makes a tapped store the current one. The choice is written to
 * three places: the static MyApplication.Supplier_id for this process, the default
 * SharedPreferences under supplier_id, and a ChangeSupplierIdEvent for any EventBus subscriber.
 * initData swaps the list without notifying the RecyclerView.
 */
package com.fenrimex.team.fathermarket.adapter;

import android.content.Context;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenrimex.team.fathermarket.R;
import com.fenrimex.team.fathermarket.base.MyApplication;
import com.fenrimex.team.fathermarket.bean.HotCityDao;
import com.fenrimex.team.fathermarket.event.ChangeSupplierIdEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The stores of a city. Picking one makes it the current store; the event closes the search screens and reloads home.
 */
public class DistrictAdapter extends RecyclerView.Adapter<DistrictAdapter.VH> {
    private Context mcontext;
    private List<HotCityDao.HotCity> datas = new ArrayList<>();

    public DistrictAdapter(Context mcontext) {
        this.mcontext = mcontext;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_district, parent, false));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        final HotCityDao.HotCity item = datas.get(position);
        holder.name.setText(item.name);
        // City and district are joined with no separator, so "A" and "B" show as "AB".
        holder.address.setText(item.city + item.district);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The static field changes at once; apply() writes the preference in the
                // background.
                MyApplication.Supplier_id = item.supplier_id;
                PreferenceManager.getDefaultSharedPreferences(mcontext).edit().putString("supplier_id", item.supplier_id).apply();
                // The adapter does not close or navigate anywhere itself; subscribers to this
                // event react to the new store.
                EventBus.getDefault().post(new ChangeSupplierIdEvent(item.supplier_id));
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public void initData(List<HotCityDao.HotCity> entity) {
        datas = entity;
    }

    public class VH extends RecyclerView.ViewHolder {
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.address)
        TextView address;

        public VH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
