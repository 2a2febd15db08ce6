/*
 * Shows the districts of one city in a pull-to-refresh list. The city name comes from the "city"
 * intent extra and is sent to searchDistrict. The returned entity list goes to a DistrictAdapter,
 * and each pull-down repeats the same request. Load-more is switched off, so the list only ever
 * holds the result of the last request. A delivered ChangeSupplierIdEvent closes the screen.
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
import com.fenrimex.team.fathermarket.adapter.DistrictAdapter;
import com.fenrimex.team.fathermarket.api.ApiServiceSupport;
import com.fenrimex.team.fathermarket.api.WrapperCallback;
import com.fenrimex.team.fathermarket.base.BaseActivity;
import com.fenrimex.team.fathermarket.bean.HotCityDao;
import com.fenrimex.team.fathermarket.event.ChangeSupplierIdEvent;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Response;

/**
 * 搜索地区
 */

public class SearchDistrictActivity extends BaseActivity implements OnRefreshListener {


    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.bgaRefreshLayout)
    SmartRefreshLayout refreshLayout;

    private DistrictAdapter adapter;

    @Override
    protected void getIntentData(Bundle savedInstanceState) {
    }

    @Override
    protected void loadXml() {
        setContentView(R.layout.activity_search_district);
        // ButterKnife.bind has to come after setContentView, because it looks up the @BindView ids
        // in the inflated layout. The bound fields stay unset until it runs.
        ButterKnife.bind(this);
    }

    /**
     * This is an EventBus subscriber. Whenever a ChangeSupplierIdEvent reaches it, the picker
     * closes, whatever the user is doing on it.
     */
    @Subscribe
    public void onEventMainThread(ChangeSupplierIdEvent changeSupplierIdEvent) {
        this.finish();
    }


    @Override
    protected void initView() {
          title.setText("选择区县");
        // Pulling down calls onRefresh, which simply runs initData again.
        refreshLayout.setOnRefreshListener(this);
        // With load-more off, a pull-down is the only gesture that sends a request, so there is no
        // paging.
        refreshLayout.setEnableLoadmore(false);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new DistrictAdapter(SearchDistrictActivity.this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // The same "city" extra is read on every call, so a refresh asks again for the same city.
        // The request is asynchronous, and its outcome arrives through the callback methods below.
        ApiServiceSupport.getInstance().getUserAction().searchDistrict(getIntent().getStringExtra("city")).enqueue(new WrapperCallback<HotCityDao>() {
            @Override
            public void onHttpFailed(String message) {
                // Each callback overridden here calls finishRefresh first, so the pull-down
                // spinner stops whatever the outcome.
                refreshLayout.finishRefresh();
                showFailedToast(message);
            }

            @Override
            public void onSuccess(HotCityDao entity, Response response) {
                refreshLayout.finishRefresh();
                // The whole entity list is handed to the adapter through initData, then
                // notifyDataSetChanged redraws the rows.
                adapter.initData(entity.getEntity());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(int code, String message) {
                refreshLayout.finishRefresh();
                showFailedToast(message);
            }

            @Override
            public void onNoMoreDatas(String message) {
                // A no-data reply only stops the spinner. It shows no toast and leaves the list as
                // it was.
                refreshLayout.finishRefresh();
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
}
