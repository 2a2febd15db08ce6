/*
 * Shows one invoice request fetched by the id passed in the launching Intent. The id goes to
 * indetail, and the success callback fills every bound view from the returned entity. status picks
 * the status text, its colour and whether linyikai is shown; type picks which one of dianzi and
 * zhizhi is visible; flag picks the invoice-kind label. The entity's order list is counted on
 * screen and is handed to FaPiaoOrderActivity as a Serializable extra when linorder is tapped.
 * details is shared between the success callback and that click listener.
 */
package com.fenrimex.team.fathermarket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenrimex.team.fathermarket.R;
import com.fenrimex.team.fathermarket.api.ApiServiceSupport;
import com.fenrimex.team.fathermarket.api.WrapperCallback;
import com.fenrimex.team.fathermarket.base.BaseActivity;
import com.fenrimex.team.fathermarket.bean.FaPiaoDetailsDao;
import com.fenrimex.team.fathermarket.bean.FaPiaoOrderDao;

import java.util.ArrayList;

import retrofit2.Response;

public class FaPiaoDetailsActivity extends BaseActivity {
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.dianzi)
    LinearLayout dianzi;
    @BindView(R.id.zhizhi)
    LinearLayout zhizhi;
    @BindView(R.id.status)
    TextView status;
    @BindView(R.id.yikaistatus)
    TextView yikaistatus;
    @BindView(R.id.linyikai)
    LinearLayout linyikai;
    @BindView(R.id.yikaitime)
    TextView yikaitime;
    @BindView(R.id.youjian)
    TextView youjian;
    @BindView(R.id.dizhi)
    TextView dizhi;
    @BindView(R.id.shoujianren)
    TextView shoujianren;
    @BindView(R.id.leixing)
    TextView leixing;
    @BindView(R.id.taitou)
    TextView taitou;
    @BindView(R.id.shibiehao)
    TextView shibiehao;
    @BindView(R.id.neirong)
    TextView neirong;
    @BindView(R.id.jine)
    TextView jine;
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.fapiaodan)
    TextView fapiaodan;
    @BindView(R.id.linorder)
    LinearLayout linorder;
    /**
     * Starts as "" but is replaced by the "id" extra; getStringExtra returns null when the extra
     * is absent, and that value is what indetail receives.
     */
    private String id = "";
    /**
     * Assigned only in onSuccess; the linorder listener that reads it is also attached there, so
     * it is never read before a load has succeeded.
     */
    FaPiaoDetailsDao.FaPiaoDetails details;

    @Override
    protected void getIntentData(Bundle savedInstanceState) {
        id = getIntent().getStringExtra("id");
    }

    @Override
    protected void loadXml() {
        setContentView(R.layout.activity_fapiaodetails);
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        title.setText("开票详情");
    }

    @Override
    protected void initData() {
        loadDatas();
    }

    private void loadDatas() {
        // The progress dialog opened here is dismissed by each of the three callbacks that follow
        // (onHttpFailed, onSuccess and onFailed).
        dialog.show();
        ApiServiceSupport.getInstance().getTaylorAction().indetail(id).enqueue(new WrapperCallback<FaPiaoDetailsDao>() {
            @Override
            public void onHttpFailed(String message) {
                dialog.dismiss();
                showFailedToast(message);
            }

            @Override
            public void onSuccess(FaPiaoDetailsDao data, Response response) {
                dialog.dismiss();
                details = data.getEntity();
                // Status 0 hides the issued row. Status 1 shows it with in_time. Every other
                // value, for example 2, falls into the last branch, which shows out_time and, for
                // a paper invoice, the tracking number.
                if (details.status == 0) {
                    status.setText("待开票");
                    status.setTextColor(getResources().getColor(R.color.red));
                    linyikai.setVisibility(View.GONE);
                } else if (details.status == 1) {
                    status.setText("已开票");
                    status.setTextColor(getResources().getColor(R.color.colorMain));
                    linyikai.setVisibility(View.VISIBLE);
                    // Type 1 gets the electronic-invoice text; any other type value is treated as
                    // paper.
                    if (details.type == 1) {
                        yikaistatus.setText("电子发票已开具，请前往邮箱查看");
                        yikaitime.setText(details.in_time);
                    } else {
                        yikaistatus.setText("纸质发票已开具，待发出");
                        yikaitime.setText(details.in_time);
                    }
                } else {
                    status.setText("已发出");
                    status.setTextColor(getResources().getColor(R.color.colorMain));
                    linyikai.setVisibility(View.VISIBLE);
                    if (details.type == 1) {
                        yikaistatus.setText("电子发票已开具，请前往邮箱查看");
                        yikaitime.setText(details.out_time);
                    } else {
                        // The newline splits the text into two lines, with track_num appended
                        // after the label on the second line.
                        yikaistatus.setText("纸质发票已发出\n快递单号:"+details.track_num);
                        yikaitime.setText(details.out_time);
                    }
                }
                // Decided by type alone, whatever the status: exactly one of the two delivery
                // blocks stays visible.
                if (details.type == 1) {
                    dianzi.setVisibility(View.VISIBLE);
                    zhizhi.setVisibility(View.GONE);
                } else {
                    dianzi.setVisibility(View.GONE);
                    zhizhi.setVisibility(View.VISIBLE);
                }
                youjian.setText(details.email);
                dizhi.setText(details.address_info);
                // Recipient name and mobile are joined with a single space into one label.
                shoujianren.setText(details.name + " " +details.mobile);
                // Only flag 1 gives the ordinary-invoice label; any other value, 0 or 2 alike,
                // gives the special-invoice label.
                if (details.flag == 1) {
                    leixing.setText("普通发票");
                } else {
                    leixing.setText("专用发票");
                }
                taitou.setText(details.title);
                shibiehao.setText(details.taxpayer_identity);
                neirong.setText(details.content);
                jine.setText(details.amount);
                time.setText(details.created_at);
                ArrayList<FaPiaoOrderDao.FaPiaoOrder.OrderList> datas = new ArrayList<>();
                // The fresh list above is discarded; datas ends up as the entity's own order list.
                // For example, three orders display as "一张发票,含3个订单".
                datas = details.order;
                fapiaodan.setText("一张发票,含" + datas.size() + "个订单");
                // Attached again on every successful load, and it replaces any earlier listener on
                // linorder.
                linorder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent it = new Intent(FaPiaoDetailsActivity.this, FaPiaoOrderActivity.class);
                        Bundle bundle = new Bundle();
                        // Stored under "data", the key FaPiaoOrderActivity reads back and casts to
                        // an ArrayList of OrderList.
                        bundle.putSerializable("data", details.order);
                        it.putExtras(bundle);
                        startActivity(it);
                    }
                });
            }

            // A failure reported with a status code gets the same handling as a transport failure:
            // dismiss the dialog and show the message.
            @Override
            public void onFailed(int code, String message) {
                dialog.dismiss();
                showFailedToast(message);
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
