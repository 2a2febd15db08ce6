/*
 * Shows a paged list of orders filtered by a status string from the fragment arguments, loading
 * each page from the order-list API into an OrderAdapter inside a pull-to-refresh layout. Becoming
 * visible, pull-to-refresh and a FinishPayEvent from EventBus each reset to page 1 and reload,
 * while load-more advances the page first. The shared page field tells each response whether to
 * replace or append the list, and failed requests step it back. Load-more is switched off while a
 * request is pending and switched back on in every callback. When the first page reports no data,
 * an empty-state view takes the place of the list.
 */
package com.fenrimex.team.fathermarket.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenrimex.team.basetools.utils.ProgressDialogHandle;
import com.fenrimex.team.basetools.utils.ToastUtils;
import com.fenrimex.team.fathermarket.R;
import com.fenrimex.team.fathermarket.adapter.OrderAdapter;
import com.fenrimex.team.fathermarket.api.ApiServiceSupport;
import com.fenrimex.team.fathermarket.api.WrapperCallback;
import com.fenrimex.team.fathermarket.base.BaseFragment2;
import com.fenrimex.team.fathermarket.bean.OrderDao;
import com.fenrimex.team.fathermarket.event.FinishPayEvent;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Response;

public class OrderFragment extends BaseFragment2 {
    /**
     * Read from the "status" argument in onCreateView and sent with every request, so the fragment
     * must be created with arguments.
     */
    private String status;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private OrderAdapter adapter;

    /**
     * List shown by the adapter: a page-1 response replaces the reference, and later pages append
     * into it.
     */
    private List<OrderDao.Order> datas = new ArrayList<>();

    private static final String TAG = OrderFragment.class.getSimpleName();

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    @BindView(R.id.none)
    LinearLayout none;

    /**
     * One-based page number, sent as a string; written by the listeners and the event handler, and
     * read by the callbacks.
     */
    private int page = 1;

    Dialog dialog;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order, null);
        // The guard matters because onCreateView can run again on the same instance, and EventBus
        // throws if a subscriber registers twice; the matching unregister is in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        status = getArguments().getString("status");
        ButterKnife.bind(this, view);
        dialog = ProgressDialogHandle.getProgressDialog(getActivity(), null);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new OrderAdapter(getActivity());
        recyclerView.setAdapter(adapter);

        registerListener();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * After a FinishPayEvent the list is fetched again from page 1, replacing what is shown.
     */
    @Subscribe
    public void onEventMainThread(FinishPayEvent event) {
        page = 1;
        loadDatas();
    }


    private void registerListener() {

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                loadDatas();
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page advances before the request, and onSuccess reads it to choose between
                // replacing and appending. A failed request steps it back.
                page++;
                loadDatas();
            }
        });

    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        Log.e("oye",isVisible+"---"+status);

        // Only becoming visible triggers a reload; being hidden leaves the list as it is.
        if (isVisible){
            page = 1;
            loadDatas();
        }

    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
    }

    private void loadDatas() {

        // Keeping load-more off until a callback answers stops a second scroll from bumping page
        // again while a request is pending.
        refreshLayout.setEnableLoadmore(false);

        ApiServiceSupport.getInstance().getTaylorAction().orderList(status, page + "").enqueue(new WrapperCallback<OrderDao>() {
            @Override
            public void onHttpFailed(String message) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();

                refreshLayout.setEnableLoadmore(true);
                // Only load-more pages step back, so a failed request for page 3 leaves page at 2,
                // and the next load-more asks for 3 again.
                if (page > 1) {
                    page--;
                }

                ToastUtils.showFailedToast(message);
            }

            @Override
            public void onSuccess(OrderDao orderDao, Response response) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();

                refreshLayout.setEnableLoadmore(true);
                // Any successful response hides the empty-state view that onNoMoreDatas may have
                // shown earlier.
                none.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);

                //page = 1 加载数据 page > 1加载更多
                if (page == 1) {
                    datas = new ArrayList<>();
                    datas = orderDao.getEntity();
                    adapter.setDatas(datas);
                    adapter.notifyDataSetChanged();
                } else {
                    // Later pages are added to the end of the current list, and the whole adapter
                    // is redrawn.
                    datas.addAll(orderDao.getEntity());
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailed(int code, String message) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();

                refreshLayout.setEnableLoadmore(true);
                if (page > 1) {
                    page--;
                }
                ToastUtils.showFailedToast(message);
            }

            // On page 1 the empty-state view replaces the list. On later pages the loaded rows
            // stay and page is not stepped back.
            @Override
            public void onNoMoreDatas(String message) {
                super.onNoMoreDatas(message);

                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();

                refreshLayout.setEnableLoadmore(true);

                if (page == 1) {
                    none.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                }

            }
        });
    }

}
