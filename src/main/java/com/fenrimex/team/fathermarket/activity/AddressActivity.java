/*
 * Lists addresses from the server in a pull-to-refresh RecyclerView. The isChoose intent extra,
 * false by default, decides whether layoutChoose is shown; both modes request page 1 for
 * MyApplication.Supplier_id and show the results through addressChooseAdapter. A pull, or an
 * AddressRefreshEvent through autoRefresh, runs initData again, while a GetAddressEvent closes the
 * screen. Load-more is disabled, so only the first page is shown.
 */
package com.fenrimex.team.fathermarket.activity;

import android.content.Intent;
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
import com.fenrimex.team.fathermarket.adapter.AddressAdapter;
import com.fenrimex.team.fathermarket.adapter.AddressChooseAdapter;
import com.fenrimex.team.fathermarket.api.ApiServiceSupport;
import com.fenrimex.team.fathermarket.api.WrapperCallback;
import com.fenrimex.team.fathermarket.base.BaseActivity;
import com.fenrimex.team.fathermarket.base.MyApplication;
import com.fenrimex.team.fathermarket.bean.AddressList;
import com.fenrimex.team.fathermarket.bean.AddressListDao;
import com.fenrimex.team.fathermarket.event.AddressRefreshEvent;
import com.fenrimex.team.fathermarket.event.GetAddressEvent;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Response;

public class AddressActivity extends BaseActivity implements OnRefreshListener, OnLoadmoreListener {
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private AddressAdapter addressAdapter;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    /**
     * Reset to 1 on every load and never advanced here, as paging is off.
     */
    private int page;
    private AddressChooseAdapter addressChooseAdapter;
    @BindView(R.id.layout_choose)
    LinearLayout layoutChoose;
    @BindView(R.id.search)
    TextView search;
    @BindView(R.id.search2)
    TextView search2;
    @BindView(R.id.add)
    TextView add;

    /**
     * Boxed, but getBooleanExtra with a false default never yields null, so unboxing it in
     * initView and initData does not throw once getIntentData has run.
     */
    private Boolean isChoose;

    @Override
    protected void getIntentData(Bundle savedInstanceState) {
        isChoose = getIntent().getBooleanExtra("isChoose", false);
    }

    @Override
    protected void loadXml() {
        setContentView(R.layout.activity_address);
        ButterKnife.bind(this);
    }


    @Subscribe
    public void onEventMainThread(AddressRefreshEvent addressRefreshEvent) {
        refreshLayout.autoRefresh();
    }

    @Subscribe
    public void onEventMainThread(GetAddressEvent getAddressEvent) {
        finish();
    }

    @Override
    protected void initView() {
        title.setText("选择收货地址");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        addressAdapter = new AddressAdapter(this);
        addressChooseAdapter = new AddressChooseAdapter(this);
        refreshLayout.setOnRefreshListener(this);

        // Load-more is turned off, so onLoadmore is not expected to fire from a pull-up.
        refreshLayout.setEnableLoadmore(false);

        // layoutChoose is shown only when the screen was opened with isChoose set to true.
        if (isChoose) {
            layoutChoose.setVisibility(View.VISIBLE);
        } else {
            layoutChoose.setVisibility(View.GONE);
        }

        // The dialog is dismissed by whichever callback of the first request runs.
        dialog.show();
    }

    @Override
    protected void initData() {
        page = 1;
        if (isChoose) {
            // Every callback dismisses the dialog and calls finishRefresh, so both the first load
            // and a later pull stop their spinners whatever the outcome.
            ApiServiceSupport.getInstance().getUserAction().addresslist(MyApplication.Supplier_id, page).enqueue(new WrapperCallback<AddressListDao>() {
                @Override
                public void onHttpFailed(String message) {
                    dialog.dismiss();
                    refreshLayout.finishRefresh();
                    showFailedToast(message);
                }

                @Override
                public void onSuccess(AddressListDao addressListDao, Response response) {
                    dialog.dismiss();
                    refreshLayout.finishRefresh();
                    // Re-setting the adapter binds the list to the data just passed to initData.
                    addressChooseAdapter.initData(addressListDao.getEntity());
                    recyclerView.setAdapter(addressChooseAdapter);
                }

                @Override
                public void onFailed(int code, String message) {
                    dialog.dismiss();
                    refreshLayout.finishRefresh();
                    showFailedToast(message);
                }

                @Override
                public void onNoMoreDatas(String message) {
                    // An empty AddressList is passed in place of server data, so the list shows no
                    // server entries.
                    refreshLayout.finishRefresh();
                    dialog.dismiss();
                    AddressList addressList = new AddressList();
                    AddressList.AddressHide addressHide = addressList.new AddressHide();
                    AddressList.AddressShow addressShow = addressList.new AddressShow();

                    addressChooseAdapter.initData(addressList);
                    recyclerView.setAdapter(addressChooseAdapter);
                }
            });

        } else {
            // Same request and callbacks as the choose branch; only onSuccess differs, by also
            // calling setChoose.
            ApiServiceSupport.getInstance().getUserAction().addresslist(MyApplication.Supplier_id, page).enqueue(new WrapperCallback<AddressListDao>() {
                @Override
                public void onHttpFailed(String message) {
                    dialog.dismiss();
                    refreshLayout.finishRefresh();
                    showFailedToast(message);
                }

                @Override
                public void onSuccess(AddressListDao addressListDao, Response response) {
                    dialog.dismiss();
                    refreshLayout.finishRefresh();
                    addressChooseAdapter.initData(addressListDao.getEntity());
                    // isChoose is always false in this branch, and this is the only call to
                    // setChoose here.
                    addressChooseAdapter.setChoose(isChoose);
                    recyclerView.setAdapter(addressChooseAdapter);
                }

                @Override
                public void onFailed(int code, String message) {
                    dialog.dismiss();
                    refreshLayout.finishRefresh();
                    showFailedToast(message);
                }

                @Override
                public void onNoMoreDatas(String message) {
                    refreshLayout.finishRefresh();
                    dialog.dismiss();
                    AddressList addressList = new AddressList();
                    AddressList.AddressHide addressHide = addressList.new AddressHide();
                    AddressList.AddressShow addressShow = addressList.new AddressShow();

                    addressChooseAdapter.initData(addressList);
                    recyclerView.setAdapter(addressChooseAdapter);
                }
            });
        }

    }

    @Override
    protected void registerListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both search views open ChooseAddressActivity with no extras.
                Intent intent = new Intent(AddressActivity.this, ChooseAddressActivity.class);
                startActivity(intent);
            }
        });
        search2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AddressActivity.this, ChooseAddressActivity.class);
                startActivity(intent);
            }
        });
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens EditAddressActivity with no extras, so no existing address is passed in.
                Intent intent = new Intent(AddressActivity.this, EditAddressActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // A pull reloads page 1 through the same path as the first load; the current list stays
        // until a callback sets the adapter again.
        initData();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Only ends the load-more state after 1000 ms; no further page is fetched.
        refreshlayout.finishLoadmore(1000);
    }
}
