/*
 * Lists paid orders grouped by month, a page at a time. Each reply's month groups are flattened
 * into datas, with a parallel months list so the adapter can show a header at each month change.
 * Tapping a row flips that order's status between 1 and 0, and the total and the submitted ids are
 * drawn from rows with status 1. Page 1 replaces both lists, later pages append, and the list
 * reloads from page 1 when the screen restarts.
 */
package com.fenrimex.team.fathermarket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenrimex.team.basetools.utils.ArrayToString;
import com.fenrimex.team.fathermarket.R;
import com.fenrimex.team.fathermarket.api.ApiServiceSupport;
import com.fenrimex.team.fathermarket.api.WrapperCallback;
import com.fenrimex.team.fathermarket.base.BaseActivity;
import com.fenrimex.team.fathermarket.bean.FaPiaoOrderDao;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * Paid orders not yet invoiced, by month. The ticked ones (OrderList.status 1) go to KaiPiaoActivity.
 */
public class FaPiaoChooseActivity extends BaseActivity {
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.right)
    TextView right;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.empty)
    TextView empty;
    @BindView(R.id.amount)
    TextView amount;
    @BindView(R.id.submit)
    TextView submit;
    /**
     * The page number sent with the next request. Refresh and restart set it to 1, and load-more
     * adds one before loading.
     */
    private int page = 1;
    /**
     * One entry per order, across every loaded page.
     */
    private List<FaPiaoOrderDao.FaPiaoOrder.OrderList> datas = new ArrayList<>();
    /**
     * The month of each row of datas.
     */
    private List<String> months = new ArrayList<>();
    /**
     * The adapter reads datas and months through the outer fields, so replacing those lists still
     * shows up at the next notify.
     */
    private MyAdapter adapter = new MyAdapter();

    @Override
    protected void getIntentData(Bundle savedInstanceState) {
    }

    @Override
    protected void loadXml() {
        setContentView(R.layout.activity_fapiao_choose);
        ButterKnife.bind(this);
    }

    @Override
    protected void initView() {
        title.setText("开发票");
        right.setText("开票明细");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // The blocking dialog is shown only for the first load; refresh and load-more rely on the
        // layout's own indicators.
        dialog.show();
        loadDatas();
    }

    //开票后回到这里,已开票的订单不再列出
    @Override
    protected void onRestart() {
        super.onRestart();
        // Page 1 discards any ticks made before leaving, because the lists are rebuilt from the
        // reply.
        page = 1;
        loadDatas();
    }

    private void loadDatas() {
        // The page is sent as a string, e.g. "2".
        ApiServiceSupport.getInstance().getTaylorAction().volist(page + "").enqueue(new WrapperCallback<FaPiaoOrderDao>() {
            @Override
            public void onHttpFailed(String message) {
                finishLoad();
                showFailedToast(message);
            }

            @Override
            public void onSuccess(FaPiaoOrderDao data, Response response) {
                finishLoad();
                // New list objects, so rows from earlier pages and their tick states are dropped.
                if (page == 1) {
                    datas = new ArrayList<>();
                    months = new ArrayList<>();
                }
                // A reply of months A:[o1,o2] and B:[o3] gives datas [o1,o2,o3] and months
                // [A,A,B].
                for (FaPiaoOrderDao.FaPiaoOrder month : data.getEntity()) {
                    // A month with a null list adds no rows and no entries to months.
                    if (month.list != null) {
                        for (FaPiaoOrderDao.FaPiaoOrder.OrderList order : month.list) {
                            datas.add(order);
                            // Adding in the same step as datas keeps the two lists the same length
                            // with matching indexes.
                            months.add(month.month);
                        }
                    }
                }
                showDatas();
            }

            @Override
            public void onFailed(int code, String message) {
                finishLoad();
                showFailedToast(message);
            }

            @Override
            public void onNoMoreDatas(String message) {
                finishLoad();
                // No data on page 1 means the list really is empty, so it is cleared and the empty
                // view shown. On a later page the loaded rows stay.
                if (page == 1) {
                    datas = new ArrayList<>();
                    months = new ArrayList<>();
                    showDatas();
                } else {
                    showFailedToast("无更多数据");
                }
            }
        });
    }

    /**
     * Stops both the refresh and load-more indicators, whichever one started the request, along
     * with the dialog.
     */
    private void finishLoad() {
        dialog.dismiss();
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadmore();
    }

    private void showDatas() {
        adapter.notifyDataSetChanged();
        // The empty text is shown only when no orders are loaded.
        empty.setVisibility(datas.isEmpty() ? View.VISIBLE : View.GONE);
        amount.setText("合计：¥" + getAmount());
    }

    /**
     * Sums order_amount over rows with status 1. Ticks of 12.5 and 7.25, with an unticked 30, give
     * "19.75".
     */
    private String getAmount() {
        double sum = 0;
        for (FaPiaoOrderDao.FaPiaoOrder.OrderList order : datas) {
            if (order.status == 1) {
                sum += order.order_amount;
            }
        }
        // Two decimals, so a sum of 20 shows as "20.00".
        return String.format("%.2f", sum);
    }

    @Override
    protected void registerListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(FaPiaoChooseActivity.this, FaPiaoMingXiActivity.class));
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                loadDatas();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // The page is raised before the request, so the reply is appended after the rows
                // already loaded.
                page++;
                loadDatas();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collected in list order from every loaded page, not only the visible rows.
                List<String> ids = new ArrayList<>();
                for (FaPiaoOrderDao.FaPiaoOrder.OrderList order : datas) {
                    if (order.status == 1) {
                        ids.add(order.id);
                    }
                }
                if (ids.isEmpty()) {
                    showWarningToast("请选择要开票的订单");
                    return;
                }
                Intent intent = new Intent(FaPiaoChooseActivity.this, KaiPiaoActivity.class);
                // Ids go as one comma-joined string, e.g. "3,7", and the total as the same
                // formatted text shown on screen.
                intent.putExtra("order_id", ArrayToString.listToString(ids));
                intent.putExtra("amount", getAmount());
                startActivity(intent);
            }
        });
    }

    class MyAdapter extends RecyclerView.Adapter<MyAdapter.VH> {

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fapiao_choose, parent, false));
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            final FaPiaoOrderDao.FaPiaoOrder.OrderList order = datas.get(position);
            // A month header is shown on the first row and wherever the month differs from the row
            // above. For months [A,A,B], rows 0 and 2 get headers.
            boolean first = position == 0 || !TextUtils.equals(months.get(position), months.get(position - 1));
            holder.month.setVisibility(first ? View.VISIBLE : View.GONE);
            // The text is set even when hidden, so a recycled holder never shows a stale month.
            holder.month.setText(months.get(position));
            // The box only mirrors status. Taps are handled on the row layout, which rewrites
            // status.
            holder.cbox.setChecked(order.status == 1);
            holder.sn.setText("订单号：" + order.order_sn);
            holder.time.setText(order.created_at);
            holder.price.setText("¥" + order.order_amount);
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips between 1 and 0, so any status other than 1 becomes 1 on the first
                    // tap.
                    order.status = order.status == 1 ? 0 : 1;
                    // Rebinds every row and recomputes the total, so the checkbox and the sum stay
                    // in step with status.
                    showDatas();
                }
            });
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        class VH extends RecyclerView.ViewHolder {
            @BindView(R.id.month)
            TextView month;
            @BindView(R.id.layout)
            LinearLayout layout;
            @BindView(R.id.cbox)
            CheckBox cbox;
            @BindView(R.id.sn)
            TextView sn;
            @BindView(R.id.time)
            TextView time;
            @BindView(R.id.price)
            TextView price;

            VH(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
