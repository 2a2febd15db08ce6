/*
 * Renders saved addresses in three sections: rows from the AddressList's show list, one divider
 * row, then rows from its hide list. getItemViewType and getItemCount derive this layout from the
 * sizes of the two lists, and onBindViewHolder maps each adapter position back to an index in the
 * matching list. Tapping a show row's layout posts a GetAddressEvent on the default EventBus while
 * the choose flag is set. The edit icon in either section starts EditAddressActivity with the
 * address fields as extras. initData swaps in the data and setChoose toggles selection.
 */
package com.fenrimex.team.fathermarket.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenrimex.team.fathermarket.R;
import com.fenrimex.team.fathermarket.activity.EditAddressActivity;
import com.fenrimex.team.fathermarket.bean.AddressList;
import com.fenrimex.team.fathermarket.event.GetAddressEvent;

import org.greenrobot.eventbus.EventBus;

public class AddressChooseAdapter extends RecyclerView.Adapter<AddressChooseAdapter.VH> {
    private Context mcontext;
    /**
     * View type codes returned by getItemViewType and tested in onCreateViewHolder; they are only
     * compared with each other, so their values only need to differ.
     */
    private static int TYPE_SHOW = 1;
    private static int TYPE_DIVIDER = 2;
    private static int TYPE_HIDE = 3;
    private AddressList datas = new AddressList();
    /**
     * Read inside the click listener at tap time, not at bind time, so calling setChoose changes
     * the behaviour of rows already on screen.
     */
    private Boolean choose = true;

    public AddressChooseAdapter(Context context) {
        mcontext = context;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        VH holder;

        if (viewType == TYPE_SHOW) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_address, parent, false);
            holder = new VH(view);
        } else if (viewType == TYPE_DIVIDER) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_address_mid, parent, false);
            holder = new VH(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_address_un, parent, false);
            holder = new VH(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(VH holder, final int position) {
        // Positions below show.size() map one-to-one onto show. For example, with 2 shown and 3
        // hidden addresses, positions 0–1 are shown rows, 2 is the divider and 3–5 are hidden
        // rows.
        if (position < datas.show.size()) {
            holder.name.setText(datas.show.get(position).consignee + "      " + datas.show.get(position).mobile);
            // The parts are joined with no separator, in the order province, city, district,
            // address, build_no.
            holder.address.setText(datas.show.get(position).province + datas.show.get(position).city + datas.show.get(position).district + datas.show.get(position).address + datas.show.get(position).build_no);
            holder.layoutAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (choose) {
                        EventBus.getDefault().post(new GetAddressEvent(datas.show.get(position)));
                    }
                }
            });

            // Only the exact string "0" hides the moreng icon; any other value shows it. INVISIBLE
            // rather than GONE keeps the icon's space in the layout.
            if (datas.show.get(position).is_default.equals("0")) {
                holder.moreng.setVisibility(View.INVISIBLE);
            } else {
                holder.moreng.setVisibility(View.VISIBLE);
            }


            holder.edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The extras copy each field of the tapped address under keys matching the
                    // field names.
                    Intent mintent = new Intent(mcontext, EditAddressActivity.class);
                    mintent.putExtra("address_id", datas.show.get(position).id);
                    mintent.putExtra("lat", datas.show.get(position).lat);
                    mintent.putExtra("lng", datas.show.get(position).lng);
                    mintent.putExtra("city", datas.show.get(position).city);
                    mintent.putExtra("province", datas.show.get(position).province);
                    mintent.putExtra("district", datas.show.get(position).district);
                    mintent.putExtra("mobile", datas.show.get(position).mobile);
                    mintent.putExtra("address", datas.show.get(position).address);
                    mintent.putExtra("consignee", datas.show.get(position).consignee);
                    mintent.putExtra("build_no", datas.show.get(position).build_no);
                    mintent.putExtra("is_default", datas.show.get(position).is_default);
                    mcontext.startActivity(mintent);
                }
            });
        } else if (position != datas.show.size()) {
            // Subtract the show rows and the single divider. With 2 shown addresses, position 3
            // gives hideIndex 0 and position 5 gives hideIndex 2.
            final int hideIndex = position - datas.show.size() - 1;
            holder.nameUn.setText(datas.hide.get(hideIndex).consignee + "      " + datas.hide.get(hideIndex).mobile);
            if (datas.hide.get(hideIndex).is_default.equals("0")) {
                holder.morengUn.setVisibility(View.INVISIBLE);
            } else {
                holder.morengUn.setVisibility(View.VISIBLE);
            }
            holder.addressUn.setText(datas.hide.get(hideIndex).province + datas.hide.get(hideIndex).city + datas.hide.get(hideIndex).district + datas.hide.get(hideIndex).address + datas.hide.get(hideIndex).build_no);
            // Hidden rows get only the edit action; no GetAddressEvent is posted for them.
            holder.editUn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mintent = new Intent(mcontext, EditAddressActivity.class);
                    mintent.putExtra("address_id", datas.hide.get(hideIndex).id);
                    mintent.putExtra("lat", datas.hide.get(hideIndex).lat);
                    mintent.putExtra("lng", datas.hide.get(hideIndex).lng);
                    mintent.putExtra("city", datas.hide.get(hideIndex).city);
                    mintent.putExtra("province", datas.hide.get(hideIndex).province);
                    mintent.putExtra("district", datas.hide.get(hideIndex).district);
                    mintent.putExtra("mobile", datas.hide.get(hideIndex).mobile);
                    mintent.putExtra("address", datas.hide.get(hideIndex).address);
                    mintent.putExtra("consignee", datas.hide.get(hideIndex).consignee);
                    mintent.putExtra("build_no", datas.hide.get(hideIndex).build_no);
                    mintent.putExtra("is_default", datas.hide.get(hideIndex).is_default);
                    mcontext.startActivity(mintent);
                }
            });

        }


    }

    @Override
    public int getItemViewType(int position) {
        if (position < datas.show.size()) {
            return TYPE_SHOW;
        } else if (position == datas.show.size()) {
            return TYPE_DIVIDER;
        } else {
            return TYPE_HIDE;
        }
    }

    @Override
    public int getItemCount() {
        // The +1 is the divider, which is counted even when both lists are empty, so the list
        // always has at least that one row.
        return datas.show.size() + datas.hide.size() + 1;
    }

    public void initData(AddressList entity) {
        // Replaces the reference without notifying; call notifyDataSetChanged afterwards so counts
        // and view types are recomputed.
        datas = entity;
    }

    public void setChoose(Boolean choose) {
        this.choose = choose;
    }

    /**
     * One holder type serves all three layouts, holding both the show-row fields and the _un
     * fields used by hidden rows.
     */
    public class VH extends RecyclerView.ViewHolder {

        @Nullable
        @BindView(R.id.moreng)
        ImageView moreng;
        @Nullable
        @BindView(R.id.name)
        TextView name;
        @Nullable
        @BindView(R.id.address)
        TextView address;
        @Nullable
        @BindView(R.id.edit)
        ImageView edit;
        @Nullable
        @BindView(R.id.layout_address)
        LinearLayout layoutAddress;
        @Nullable
        @BindView(R.id.moreng_un)
        ImageView morengUn;
        @Nullable
        @BindView(R.id.name_un)
        TextView nameUn;
        @Nullable
        @BindView(R.id.address_un)
        TextView addressUn;
        @Nullable
        @BindView(R.id.edit_un)
        ImageView editUn;
        @Nullable
        @BindView(R.id.layout_address_un)
        LinearLayout layoutAddressUn;

        public VH(View itemView) {
            super(itemView);
            // Binds each annotated field whose id exists in itemView; @Nullable lets the absent
            // ones stay null instead of making ButterKnife fail.
            ButterKnife.bind(this, itemView);
        }
    }
}
