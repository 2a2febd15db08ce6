/*
 * Shows the result of a finished payment, filling its labels from the order id, amount and points
 * passed in the launching intent. Two buttons leave the screen, and both post a BackHomeEvent on
 * the default EventBus before finishing. The order button also opens OrderDetailsActivity for the
 * same order id.
 */
package com.fenrimex.team.fathermarket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenrimex.team.fathermarket.R;
import com.fenrimex.team.fathermarket.base.BaseActivity;
import com.fenrimex.team.fathermarket.event.BackHomeEvent;

import org.greenrobot.eventbus.EventBus;

public class PaySuccessActivity extends BaseActivity {

    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.pay)
    TextView pay;
    @BindView(R.id.order)
    TextView order;
    @BindView(R.id.type)
    TextView type;
    @BindView(R.id.score)
    TextView score;
    @BindView(R.id.back_home)
    TextView backHome;
    private String order_id;
    private String pay_amount;
    private String integral;

    @Override
    protected void getIntentData(Bundle savedInstanceState) {
        // getStringExtra gives null for an absent extra, and the labels in initView then print
        // "null" in its place.
        order_id = getIntent().getStringExtra("order_id");
        pay_amount = getIntent().getStringExtra("pay_amount");
        integral = getIntent().getStringExtra("integral");
    }

    @Override
    protected void loadXml() {
        setContentView(R.layout.activity_pay_success);
        ButterKnife.bind(this);
    }

    @Override
    protected void initView() {
        title.setText("我的订单");
        // Amount and points are shown exactly as received, with no number formatting; a pay_amount
        // of "12.50" prints as "12.50".
        pay.setText("支付金额:¥" + pay_amount);
        score.setText("成功获取" + integral + "积分");

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void registerListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        backHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new BackHomeEvent());
                finish();
            }
        });
        order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same event goes out as on the home button, so anything listening for
                // BackHomeEvent runs on both exits before this screen closes.
                EventBus.getDefault().post(new BackHomeEvent());
                Intent in = new Intent(PaySuccessActivity.this, OrderDetailsActivity.class);
                in.putExtra("order_id",order_id);
                startActivity(in);
                // finish() takes this screen off the back stack, so going back from the order
                // details skips it.
                finish();
            }
        });
    }
}
