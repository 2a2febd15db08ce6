/*
 * Shows a two-level category picker. onCreateView binds the views, then initDatas attaches both
 * adapters and loadDatas fetches categories through ApiServiceSupport. On success the callback
 * replaces datas, selects the first category again and notifies both adapters. Tapping a list row
 * changes first_index and swaps the grid's children. Tapping a grid cell opens GoodListActivity
 * with the category ids and name, while the search box opens the same activity in search mode. The
 * list, the grid and the network callback share state only through the datas, children and
 * first_index fields.
 */
package com.fenrimex.team.fathermarket.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.fenrimex.team.basetools.utils.ProgressDialogHandle;
import com.fenrimex.team.basetools.utils.ToastUtils;
import com.fenrimex.team.fathermarket.R;
import com.fenrimex.team.fathermarket.activity.GoodListActivity;
import com.fenrimex.team.fathermarket.api.ApiServiceSupport;
import com.fenrimex.team.fathermarket.api.WrapperCallback;
import com.fenrimex.team.fathermarket.bean.GoodsCatDao;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * Two-pane category screen: the list shows first-level categories (datas), the grid shows the
 * children of the selected one (children), and first_index ties the two together.
 */
public class CatFragment extends Fragment{
    @BindView(R.id.search)
    TextView search;
    @BindView(R.id.lv)
    ListView lv;
    @BindView(R.id.gv)
    GridView gv;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    private Dialog dialog;
    /**
     * Starts as an empty list so both adapters report a count of 0 until the first load replaces
     * the reference.
     */
    private List<GoodsCatDao.GoodsCat> datas = new ArrayList<>();
    private List<GoodsCatDao.GoodsCat.GoodsChild> children = new ArrayList<>();
    LvAdapter adapter;
    GvAdapter gvAdapter;
    private SharedPreferences sp;
    /**
     * Index into datas of the highlighted row; the grid click handler also uses it to pick which
     * category's child list to read.
     */
    private int first_index = 0;//一级菜单选中索引

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_fenlei, null);
        // The dialog must exist before initDatas runs, because loadDatas shows it immediately.
        dialog = ProgressDialogHandle.getProgressDialog(getActivity(), null);
        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Binding has to come before initDatas and registerListener, since both use lv, gv,
        // refreshLayout and search; without it those fields would be null.
        ButterKnife.bind(this,view);
        initDatas();
        registerListener();
        return view;
    }


    /**
     * Both adapters read the datas and children fields on every call, so reassigning those fields
     * and then notifying is enough to refresh them.
     */
    private void initDatas() {
        // Both adapters are created before loadDatas, so the callback's notifyDataSetChanged calls
        // always have targets.
        adapter =new LvAdapter();
        gvAdapter=new GvAdapter();
        lv.setAdapter(adapter);
        gv.setAdapter(gvAdapter);
        loadDatas();

    }

    private void loadDatas() {
        // Shown before the request is queued; each of the four callback paths below dismisses it.
        dialog.show();
        ApiServiceSupport.getInstance().getTaylorAction().goodsCat().enqueue(new WrapperCallback<GoodsCatDao>() {
            @Override
            public void onHttpFailed(String message) {
                dialog.dismiss();
                ToastUtils.showFailedToast(message);
            }

            @Override
            public void onSuccess(GoodsCatDao result, Response response) {
                dialog.dismiss();
                // The reference is replaced, not copied into the old list; the adapters pick up
                // the change because they read the field on every call.
                datas = result.getEntity();
                // The grid always takes the first category's children, an empty list when it has
                // none, so it never keeps the children of a category chosen before the reload.
                children =datas.get(0).child;
                // Resets the highlight to row 0 so that it matches the children just taken from
                // datas[0].
                first_index = 0;
                adapter.notifyDataSetChanged();
                gvAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(int errCode, String message) {
                dialog.dismiss();
                ToastUtils.showFailedToast(message);
            }

            @Override
            public void onNoMoreDatas(String message) {
                // Ignores the server message and shows a fixed no-categories toast instead.
                super.onNoMoreDatas(message);
                dialog.dismiss();
                ToastUtils.showFailedToast("暂无分类");
            }
        });
    }

    private void registerListener() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Closes the pull indicator at once, so the progress dialog shown by loadDatas is
                // the only loading cue.
                refreshlayout.finishRefresh();
                loadDatas();
            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), GoodListActivity.class);
                // Sends no category extras in search mode; the grid path sends isSearch false
                // together with the ids.
                intent.putExtra("isSearch", true);
                startActivity(intent);
            }
        });
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), GoodListActivity.class);
                intent.putExtra("isSearch", false);
                // Reads the child through datas[first_index] rather than children; the two agree
                // whenever children was taken from that category.
                intent.putExtra("cat_id", datas.get(first_index).id);
                // Example: with first_index 2 and position 1, cat_id comes from datas[2], and
                // sub_id and catName come from datas[2].child[1].
                intent.putExtra("sub_id", datas.get(first_index).child.get(position).id);
                intent.putExtra("catName", datas.get(first_index).child.get(position).name);
                startActivity(intent);
            }
        });
    }

    /**
     * Each row stands for datas[position], and the row id is simply the position.
     */
    public class LvAdapter extends BaseAdapter {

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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Always builds a fresh row view
            if (holder == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getActivity(), R.layout.item_fenlei1, null);
                holder.tv = convertView.findViewById(R.id.tv);
                holder.layout = convertView.findViewById(R.id.layout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv.setText(datas.get(position).name);
            // Every row's background is set explicitly on each call, so exactly one row, the one
            // at first_index, gets the selected drawable and the rest are grey.
            if (first_index == position) {
                holder.layout.setBackground(getResources().getDrawable(R.drawable.xzfenlei));
            } else {
                holder.layout.setBackgroundColor(getResources().getColor(R.color.Grey2));
            }
            // A fresh listener is attached on every getView and captures this row's final
            // position.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // first_index is updated before the list is notified, so the redraw moves the
                    // highlight to the tapped row.
                    first_index = position;
                    notifyDataSetChanged();

                    children=new ArrayList<>();
                    // children now shares the category's own child list, so the grid and the grid
                    // click handler read the same items.
                    children = datas.get(position).child;
                    gvAdapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }

        class ViewHolder {
            LinearLayout layout;
            TextView tv;
        }


    }

    /**
     * Each cell stands for children[position], so a cell's position is also the index that the
     * grid click handler uses into the selected category's child list.
     */
    public class GvAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return children.size();
        }

        @Override
        public Object getItem(int position) {
            return children.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Always builds a fresh cell view
            if (holder == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getActivity(), R.layout.item_goods, null);
                holder.tv = convertView.findViewById(R.id.name);
                holder.iv = convertView.findViewById(R.id.iv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv.setText(children.get(position).name);
            // Glide loads the child's img into the cell and falls back to empty_photo when the
            // load fails; the request follows the hosting activity's lifecycle.
            Glide.with(getActivity())
                    .load(children.get(position).img)
                    .error(R.mipmap.empty_photo)
                    .into(holder.iv);
            return convertView;
        }

        class ViewHolder {

            TextView tv;
            ImageView iv;
        }
    }

}
