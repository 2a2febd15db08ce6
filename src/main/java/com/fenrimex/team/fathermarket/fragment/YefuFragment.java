/*
 * Shows a paged list of items for a category id taken from the "id" argument, fetched through
 * artList into a YefuAdapter with pull-to-refresh and load-more. Becoming visible and
 * pull-to-refresh reset page to 1, while load-more increments it before requesting. Every callback
 * branches on page: page 1 finishes the refresh animation and replaces the list, and later pages
 * finish the load-more animation and append to it, stepping page back on failure. When there is no
 * data, page 1 empties the adapter, and later pages show a toast.
 */
package com.fenrimex.team.fathermarket.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenrimex.team.basetools.utils.ToastUtils;
import com.fenrimex.team.fathermarket.R;
import com.fenrimex.team.fathermarket.adapter.YefuAdapter;
import com.fenrimex.team.fathermarket.api.ApiServiceSupport;
import com.fenrimex.team.fathermarket.api.WrapperCallback;
import com.fenrimex.team.fathermarket.base.BaseFragment2;
import com.fenrimex.team.fathermarket.bean.YeFuListDao;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class YefuFragment extends BaseFragment2 {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    private YefuAdapter adapter;

    /**
     * Category id sent with each request; the empty string when the argument has no "id" key.
     */
    private String cat_id = "";

    private int page = 1;

    private List<YeFuListDao.YeFuList> datas = new ArrayList<>();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_yefu, null);
        // The default only covers a missing key; getArguments() itself must still return a bundle.
        cat_id = getArguments().getString("id", "");
        ButterKnife.bind(this, view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new YefuAdapter(getActivity());
        recyclerView.setAdapter(adapter);


        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                loadDatas();
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page advances before the request, and the callbacks use it to pick between
                // the refresh path and the load-more path. A failed load-more steps it back.
                page++;
                loadDatas();
            }
        });


        return view;
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        // Each time the fragment becomes visible, the list is reloaded from page 1.
        if (isVisible){
        page = 1;
        loadDatas();
        }
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        Log.e("oye","sssss");

    }

    private void loadDatas() {

        // Load-more stays disabled until one of the callbacks re-enables it, so page cannot
        // advance twice for one pending request.
        refreshLayout.setEnableLoadmore(false);

        ApiServiceSupport.getInstance().getTaylorAction().artList(cat_id, page + "").enqueue(new WrapperCallback<YeFuListDao>() {
            @Override
            public void onHttpFailed(String message) {
                ToastUtils.showFailedToast(message);

                // Only the animation for the current request is finished. A failed load-more also
                // undoes its increment, so failing on page 2 returns page to 1.
                if (page == 1) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadmore();
                    page--;
                }
                refreshLayout.setEnableLoadmore(true);

            }

            @Override
            public void onSuccess(YeFuListDao yeFuListDao, Response response) {

                refreshLayout.setEnableLoadmore(true);

                if (page == 1) {
                    refreshLayout.finishRefresh();
                    datas = new ArrayList<>();
                    datas = yeFuListDao.getEntity();
                    adapter.setDatas(datas);
                    adapter.notifyDataSetChanged();
                } else {
                    refreshLayout.finishLoadmore();
                    datas.addAll(yeFuListDao.getEntity());
                    // The appended list is handed to the adapter again before the redraw.
                    adapter.setDatas(datas);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailed(int code, String message) {

                refreshLayout.setEnableLoadmore(true);

                ToastUtils.showFailedToast(message);
                if (page == 1) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadmore();
                    page--;
                }
            }

            @Override
            public void onNoMoreDatas(String message) {
                super.onNoMoreDatas(message);

                refreshLayout.setEnableLoadmore(true);

                // A first page with no data clears the adapter by giving it a fresh empty list. On
                // later pages the rows stay, a toast says there is no more data, and page keeps
                // its advanced value.
                if (page == 1) {
                    refreshLayout.finishRefresh();
                    datas = new ArrayList<>();
                    datas.clear();
                    adapter.setDatas(datas);
                    adapter.notifyDataSetChanged();
                } else {
                    refreshLayout.finishLoadmore();
                    ToastUtils.showFailedToast("已无更多数据");
                }

            }
        });

    }
}
