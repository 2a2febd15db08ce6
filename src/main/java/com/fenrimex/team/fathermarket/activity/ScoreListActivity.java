/*
 * Shows the points history as a paged list with pull-to-refresh and load-more. initData always
 * restarts at page 1 and replaces the adapter contents, and onRefresh simply calls it. onLoadmore
 * requests the next page and appends the results. Every callback dismisses the dialog shown in
 * initView and ends the matching refresh or load-more animation. The empty layout is shown only
 * when the first page reports no data, and hidden when it succeeds.
 */
package com.fenrimex.team.fathermarket.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenrimex.team.fathermarket.R;
import com.fenrimex.team.fathermarket.adapter.ScoreListAdapter;
import com.fenrimex.team.fathermarket.api.ApiServiceSupport;
import com.fenrimex.team.fathermarket.api.WrapperCallback;
import com.fenrimex.team.fathermarket.base.BaseActivity;
import com.fenrimex.team.fathermarket.bean.WalletListDao;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import retrofit2.Response;

/**
 * 积分明细界面
 */
public class ScoreListActivity extends BaseActivity implements OnRefreshListener,OnLoadmoreListener{

    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private ScoreListAdapter adapter;
    /**
     * Number of the last page requested. It is reset to 1 by initData, raised before each
     * load-more request, and lowered again when that request fails.
     */
    private int page;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.layout_empty)
    LinearLayout layoutEmpty;

    @Override
    protected void getIntentData(Bundle savedInstanceState) {

    }

    @Override
    protected void loadXml() {
        setContentView(R.layout.activity_score_list);
        // Bound right after setContentView so the views exist before initView uses them.
        ButterKnife.bind(this);
    }

    @Override
    protected void initView() {
        title.setText("积分明细");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ScoreListAdapter(this);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadmoreListener(this);
        // The dialog is dismissed in every callback of the first initData request, whatever the
        // outcome.
        dialog.show();
    }

    @Override
    protected void initData() {
        page = 1;
        ApiServiceSupport.getInstance().getUserAction().intdetail(page).enqueue(new WrapperCallback<WalletListDao>() {
            @Override
            public void onHttpFailed(String message) {
                dialog.dismiss();
                refreshLayout.finishRefresh();
                showFailedToast(message);
            }

            @Override
            public void onSuccess(WalletListDao walletListDao, Response response) {
                dialog.dismiss();
                refreshLayout.finishRefresh();
                // initData on the adapter replaces the list, unlike loadData, which appends, so a
                // refresh never duplicates rows.
                adapter.initData(walletListDao.getEntity());
                adapter.notifyDataSetChanged();
                layoutEmpty.setVisibility(View.GONE);
            }

            @Override
            public void onFailed(int code, String message) {
                dialog.dismiss();
                refreshLayout.finishRefresh();
                showFailedToast(message);
            }

            @Override
            public void onNoMoreDatas(String message) {
                dialog.dismiss();
                refreshLayout.finishRefresh();
                // Only the first page can reveal the empty layout; the load-more path never
                // changes its visibility.
                layoutEmpty.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void registerListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        initData();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // The page is raised before the request so the call asks for the next page. For example,
        // after page 3 it asks for page 4.
        page++;
        ApiServiceSupport.getInstance().getUserAction().intdetail(page).enqueue(new WrapperCallback<WalletListDao>() {
            @Override
            public void onHttpFailed(String message) {
                // Rolling back means a retry asks for the same page again. For example, a failed
                // page 4 returns page to 3, and the next load-more requests 4 once more.
                page--;
                dialog.dismiss();
                refreshLayout.finishLoadmore();
                showFailedToast(message);
            }

            @Override
            public void onSuccess(WalletListDao walletListDao, Response response) {
                dialog.dismiss();
                refreshLayout.finishLoadmore();
                adapter.loadData(walletListDao.getEntity());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(int code, String message) {
                page--;
                dialog.dismiss();
                refreshLayout.finishLoadmore();
                showFailedToast(message);
            }

            @Override
            public void onNoMoreDatas(String message) {
                // Only the animation is ended here. The page counter keeps its raised value.
                dialog.dismiss();
                refreshLayout.finishLoadmore();
            }
        });
    }
}
