/*
 * Shows the user's messages as a paged list with pull-to-refresh and load-more. initData fetches
 * page 1 from mlist and puts it into the adapter through inintData, and onRefresh simply calls
 * initData again. onLoadmore asks for the next page and passes it to loadData. All requests share
 * the page counter: each refresh resets it to 1, each load-more raises it before the request, and
 * a failed load-more lowers it again. The progress dialog shown in initView is dismissed by
 * whichever callback finishes.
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
import com.fenrimex.team.fathermarket.adapter.MessageListAdapter;
import com.fenrimex.team.fathermarket.api.ApiServiceSupport;
import com.fenrimex.team.fathermarket.api.WrapperCallback;
import com.fenrimex.team.fathermarket.base.BaseActivity;
import com.fenrimex.team.fathermarket.bean.MessageList;
import com.fenrimex.team.fathermarket.bean.MessageListDao;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import retrofit2.Response;

public class MessageListActivity extends BaseActivity implements OnLoadmoreListener, OnRefreshListener {
    /**
     * Number of the last page requested from mlist; 1 after each refresh.
     */
    private int page;
    private MessageListAdapter adapter;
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

    @Override
    protected void getIntentData(Bundle savedInstanceState) {

    }

    @Override
    protected void loadXml() {
        setContentView(R.layout.activity_message_list);
        ButterKnife.bind(this);

    }

    @Override
    protected void initView() {
        title.setText("消息中心");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MessageListAdapter(this);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadmoreListener(this);
        // Closed in every callback of both the page-1 and the load-more requests.
        dialog.show();
    }

    @Override
    protected void initData() {
        // A refresh always restarts at page 1, so rows loaded by earlier load-mores are dropped
        // when the new first page replaces them.
        page = 1;
        ApiServiceSupport.getInstance().getUserAction().mlist(page).enqueue(new WrapperCallback<MessageListDao>() {
            @Override
            public void onSuccess(MessageListDao messageListDao, Response response) {
                dialog.dismiss();
                refreshLayout.finishRefresh();
                // Page 1 goes through inintData, the same call used below with an empty list to
                // clear the rows, while load-more uses loadData.
                adapter.inintData(messageListDao.getEntity());
                adapter.notifyDataSetChanged();
                layoutEmpty.setVisibility(View.GONE);
            }

            @Override
            public void onFailed(int code, String msg) {
                dialog.dismiss();
                refreshLayout.finishRefresh();
                // On failure the rows from the last success stay on screen and only a toast is
                // shown.
                showFailedToast(msg);
            }

            @Override
            public void onHttpFailed(String msg) {
                dialog.dismiss();
                refreshLayout.finishRefresh();
                showFailedToast(msg);
            }

            @Override
            public void onNoMoreDatas(String msg) {
                dialog.dismiss();
                refreshLayout.finishRefresh();
                // No data on page 1 means the list is empty, so the rows are cleared and the empty
                // layout is shown.
                adapter.inintData(new ArrayList<MessageList>());
                adapter.notifyDataSetChanged();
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
        // The page is raised before the request, and each failure path steps it back. For example,
        // if page 3 fails the counter returns to 2, and the next load-more asks for page 3 again.
        page++;
        ApiServiceSupport.getInstance().getUserAction().mlist(page).enqueue(new WrapperCallback<MessageListDao>() {
            @Override
            public void onSuccess(MessageListDao messageListDao, Response response) {
                dialog.dismiss();
                refreshLayout.finishLoadmore();
                adapter.loadData(messageListDao.getEntity());
                adapter.notifyDataSetChanged();
                layoutEmpty.setVisibility(View.GONE);
            }

            @Override
            public void onFailed(int code, String msg) {
                page--;
                dialog.dismiss();
                refreshLayout.finishLoadmore();
                showFailedToast(msg);
            }

            @Override
            public void onHttpFailed(String msg) {
                page--;
                dialog.dismiss();
                refreshLayout.finishLoadmore();
                showFailedToast(msg);
            }

            @Override
            public void onNoMoreDatas(String msg) {
                dialog.dismiss();
                refreshLayout.finishLoadmore();
            }
        });
    }
}
