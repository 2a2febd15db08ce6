/*
 * Shows a pull-to-refresh list of help entries fetched by the user API's glist call. initView sets
 * this activity as the SmartRefreshLayout's refresh listener and attaches a ProblemAdapter to a
 * vertical RecyclerView. initData sends the request, and onRefresh simply repeats it. On success
 * the returned entity list is handed to the adapter and the list is redrawn. Each callback branch
 * stops the refresh indicator.
 */
package com.fenrimex.team.fathermarket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenrimex.team.fathermarket.R;
import com.fenrimex.team.fathermarket.adapter.ProblemAdapter;
import com.fenrimex.team.fathermarket.api.ApiServiceSupport;
import com.fenrimex.team.fathermarket.api.WrapperCallback;
import com.fenrimex.team.fathermarket.base.BaseActivity;
import com.fenrimex.team.fathermarket.bean.GListDao;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class HelpActivity extends BaseActivity implements OnRefreshListener {

    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.bgaRefreshLayout)
    SmartRefreshLayout bgaRefreshLayout;
   private Intent intent;
    private ProblemAdapter adapter;
    /**
     * Holds the list from the last successful load; each success replaces it wholesale rather than
     * appending.
     */
    private List<GListDao.GList> datas;


    @Override
    protected void getIntentData(Bundle savedInstanceState) {

    }

    @Override
    protected void loadXml() {
        setContentView(R.layout.activity_help);
        ButterKnife.bind(this);
    }

    @Override
    protected void initView() {
        title.setText("使用指南");
        bgaRefreshLayout.setOnRefreshListener(this);
        // Load-more is turned off, so only a pull-down refresh, through onRefresh, triggers
        // another request.
        bgaRefreshLayout.setEnableLoadmore(false);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new ProblemAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // Always sends the arguments 1 and 1, so every refresh repeats the same query.
        ApiServiceSupport.getInstance().getUserAction().glist(1, 1).enqueue(new WrapperCallback<GListDao>() {
            @Override
            public void onHttpFailed(String message) {
                bgaRefreshLayout.finishRefresh();
                showFailedToast(message);
            }

            @Override
            public void onSuccess(GListDao questionDao, Response response) {
                bgaRefreshLayout.finishRefresh();
                datas = new ArrayList<>();
                // Takes the server's list as returned; adapter.initData receives it and
                // notifyDataSetChanged redraws the whole list.
                datas = questionDao.getEntity();
                adapter.initData(datas);
                adapter.notifyDataSetChanged();


            }

            @Override
            public void onFailed(int code, String message) {
                showFailedToast(message);
                bgaRefreshLayout.finishRefresh();
            }

            @Override
            public void onNoMoreDatas(String message) {
                // Keeps the base callback's handling of this case and also ends the
                // pull-to-refresh state.
                super.onNoMoreDatas(message);
                bgaRefreshLayout.finishRefresh();
            }
        });
    }

    @Override
    protected void registerListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        initData();
    }
}
