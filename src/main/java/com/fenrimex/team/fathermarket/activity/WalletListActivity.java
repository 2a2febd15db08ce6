/*
 * Shows the user's money history as a paged list with pull-to-refresh and load-more. The first
 * load and every pull-down run initData, which asks moneyDetail for page 1 and replaces the
 * adapter's data. A load-more asks for the following page and appends it. Both paths share the
 * page field: initData sets it to 1, and load-more raises it before its request and lowers it
 * again if that request fails. An empty-state layout appears when page 1 reports no data and is
 * hidden whenever page 1 returns rows.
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
import com.fenrimex.team.fathermarket.adapter.WalletListAdapter;
import com.fenrimex.team.fathermarket.api.ApiServiceSupport;
import com.fenrimex.team.fathermarket.api.WrapperCallback;
import com.fenrimex.team.fathermarket.base.BaseActivity;
import com.fenrimex.team.fathermarket.bean.WalletListDao;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import retrofit2.Response;

public class WalletListActivity extends BaseActivity implements OnRefreshListener,OnLoadmoreListener {


    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.layout_empty)
    LinearLayout layoutEmpty;
    private WalletListAdapter adapter;
    /**
     * 1-based number of the page last requested; initData resets it to 1, and a failed
     * load-more steps it back.
     */
    private int page;

    @Override
    protected void getIntentData(Bundle savedInstanceState) {
    }

    @Override
    protected void loadXml() {
        setContentView(R.layout.activity_wallet_list);
        ButterKnife.bind(this);
    }

    @Override
    protected void initView() {
        title.setText("钱包明细");
        // The list is a plain vertical one; both refresh gestures are routed to this activity
        // through the two listeners set just below.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new WalletListAdapter(this);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadmoreListener(this);
        // The inherited loading dialog is shown once here. Every callback of both requests
        // dismisses it, so the first reply of any kind closes it.
        dialog.show();

    }

    @Override
    protected void initData() {
        // Resetting to 1 makes a pull-down restart paging from the top, however far earlier
        // load-mores had gone.
        page = 1;
        ApiServiceSupport.getInstance().getUserAction().moneyDetail(page)
                .enqueue(new WrapperCallback<WalletListDao>() {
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
                        // Page 1 goes to the adapter's initData, unlike later pages, which go to
                        // loadData in onLoadmore.
                        adapter.initData(walletListDao.getEntity());
                        adapter.notifyDataSetChanged();
                        // Any page-1 reply with data hides the empty layout, in case an earlier
                        // empty reply had shown it.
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
                          // No data on page 1 means there is nothing to list, so the empty layout
                          // appears. The adapter's existing contents are left as they were.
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
        // The page number is raised before the request, so the call asks for the next page. For
        // example, after page 1 this requests page 2.
        page++;
        ApiServiceSupport.getInstance().getUserAction().moneyDetail(page)
                .enqueue(new WrapperCallback<WalletListDao>() {
                    @Override
                    public void onHttpFailed(String message) {
                        // Lowering the number again keeps page pointing at the last page that
                        // actually loaded. For example, if page 2 fails, page drops back to 1 and
                        // the next pull-up asks for page 2 again.
                        page--;
                        dialog.dismiss();
                        refreshLayout.finishLoadmore();
                        showFailedToast(message);
                    }

                    @Override
                    public void onSuccess(WalletListDao walletListDao, Response response) {
                        dialog.dismiss();
                        refreshLayout.finishLoadmore();
                        // This page's entries go to the adapter's loadData, and then the whole
                        // list is redrawn.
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
                        dialog.dismiss();
                          // The no-more reply only stops the load-more spinner. Page keeps its
                          // raised value.
                          refreshLayout.finishLoadmore();
                    }
                });

    }
}
