/*
 * Lists the orders that belong to one invoice. It reads the ArrayList that FaPiaoDetailsActivity
 * put under "data" and passes it to FapiaoOrderAdapter while the view is built; it makes no
 * request of its own.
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
import com.fenrimex.team.fathermarket.adapter.FapiaoOrderAdapter;
import com.fenrimex.team.fathermarket.base.BaseActivity;
import com.fenrimex.team.fathermarket.bean.FaPiaoOrderDao;

import java.util.ArrayList;

public class FaPiaoOrderActivity extends BaseActivity {
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    FapiaoOrderAdapter adapter;
    /**
     * Filled in getIntentData; it stays null if the "data" extra is missing.
     */
    private ArrayList<FaPiaoOrderDao.FaPiaoOrder.OrderList> datas;

    @Override
    protected void getIntentData(Bundle savedInstanceState) {
        Intent it = getIntent();
        // An unchecked cast that matches the ArrayList of OrderList the sender puts under the same
        // key.
        datas = (ArrayList<FaPiaoOrderDao.FaPiaoOrder.OrderList>) it.getSerializableExtra("data");
    }

    @Override
    protected void loadXml() {
        setContentView(R.layout.activity_fapiaooder);
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        title.setText("所含订单");
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FapiaoOrderAdapter(this);
        // The data is set before setAdapter so the first layout already shows the orders;
        // getIntentData must have run first, or null is passed.
        adapter.setData(datas);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {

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
}
