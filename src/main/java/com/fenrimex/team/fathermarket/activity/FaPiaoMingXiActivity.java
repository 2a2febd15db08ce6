/*
 * Shows a paged list of invoicing records. page starts at 1; pull-to-refresh resets it to 1, and
 * load-more increments it before the request. loadDatas sends page as a string to inlist. On
 * success, page 1 replaces datas and later pages are appended to it. The failure callbacks step
 * page back by one, and onNoMoreDatas empties the list on page 1 and only shows a toast on later
 * pages.
 */
package com.fenrimex.team.fathermarket.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenrimex.team.fathermarket.R;
import com.fenrimex.team.fathermarket.adapter.FapiaomingxiAdapter;
import com.fenrimex.team.fathermarket.api.ApiServiceSupport;
import com.fenrimex.team.fathermarket.api.WrapperCallback;
import com.fenrimex.team.fathermarket.base.BaseActivity;
import com.fenrimex.team.fathermarket.bean.KaiPiaoDetailsDao;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class FaPiaoMingXiActivity extends BaseActivity {
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    FapiaomingxiAdapter adapter;
    /**
     * 1-based page number; the listeners change it before calling loadDatas, and the callbacks
     * read it to choose between replace and append.
     */
    private int page = 1;
    /**
     * The list handed to the adapter: replaced when page 1 loads, grown in place when later pages
     * load.
     */
    private List<KaiPiaoDetailsDao.KaiPiaoDetails> datas = new ArrayList<>();

    @Override
    protected void getIntentData(Bundle savedInstanceState) {

    }

    @Override
    protected void loadXml() {
        setContentView(R.layout.activity_fapiaomingxi);
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        title.setText("开票详情");
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FapiaomingxiAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        loadDatas();
    }

    private void loadDatas() {
        // page is sent as text; for example, page 3 becomes "3".
        ApiServiceSupport.getInstance().getTaylorAction().inlist(page + "").enqueue(new WrapperCallback<KaiPiaoDetailsDao>() {
            @Override
            public void onHttpFailed(String message) {
                // If load-more raised page from 2 to 3 and the request failed, page goes back to
                // 2, so the next load-more asks for 3 again; page 1 is never lowered.
                if (page > 1) page--;
                // Both indicators are finished whichever gesture started the request, so neither
                // keeps spinning.
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
                showFailedToast(message);
            }

            @Override
            public void onSuccess(KaiPiaoDetailsDao data, Response response) {
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
                if (page == 1) {
                    datas = new ArrayList<>();
                    // datas becomes the entity list itself, so later pages are appended into that
                    // same list.
                    datas = data.getEntity();
                    adapter.setData(datas);
                    adapter.notifyDataSetChanged();
                } else {
                    // Appends the new page; for example, 10 shown items plus a page of 10 gives 20
                    // items.
                    datas.addAll(data.getEntity());
                    adapter.setData(datas);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailed(int code, String message) {
                if (page > 1) page--;
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
                showFailedToast(message);
            }

            @Override
            public void onNoMoreDatas(String message) {
                super.onNoMoreDatas(message);
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
                // An empty first page gives an empty list, so records from an earlier load no
                // longer show.
                if (page == 1) {
                    datas = new ArrayList<>();
                    datas.clear();
                    adapter.setData(datas);
                    adapter.notifyDataSetChanged();
                } else {
                    showFailedToast("无更多数据");
                }
            }
        });
    }

    @Override
    protected void registerListener() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh always starts again from the first page.
                page = 1;
                loadDatas();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Incremented before the request; the failure callbacks undo it.
                page++;
                loadDatas();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
}
