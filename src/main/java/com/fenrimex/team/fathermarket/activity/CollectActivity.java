/*
 * Shows the supplier's favourites (收藏) in two lists that share one data list: a swipe list for
 * browsing and a check list for batch removal. initData loads page 1 and hands the same items to
 * both adapters, while onLoadmore appends later pages. The "编辑" and "完成" buttons swap which layout
 * is visible, and tapping rows in the check list flips each item's is_checked flag. Removing one
 * item by swipe, or the checked items in bulk, sends a request and then reloads from page 1. Both
 * adapters are notified after every change to the items, so the two lists stay in step.
 */
package com.fenrimex.team.fathermarket.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.fenrimex.team.basetools.utils.ArrayToString;
import com.fenrimex.team.fathermarket.R;
import com.fenrimex.team.fathermarket.adapter.CollectEditAdapter;
import com.fenrimex.team.fathermarket.adapter.CollectNormalAdapter;
import com.fenrimex.team.fathermarket.api.ApiServiceSupport;
import com.fenrimex.team.fathermarket.api.WrapperCallback;
import com.fenrimex.team.fathermarket.base.BaseActivity;
import com.fenrimex.team.fathermarket.base.MyApplication;
import com.fenrimex.team.fathermarket.bean.CollectList;
import com.fenrimex.team.fathermarket.bean.CollectListDao;
import com.fenrimex.team.fathermarket.bean.None;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class CollectActivity extends BaseActivity implements OnRefreshListener, OnLoadmoreListener {

    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.title2)
    TextView editTitle;
    @BindView(R.id.right)
    TextView right;
    @BindView(R.id.swipeMenuListView)
    SwipeMenuListView swipeMenuListView;
    @BindView(R.id.edit_lv)
    ListView editLv;
    @BindView(R.id.cancel)
    TextView cancel;
    @BindView(R.id.all)
    TextView all;
    @BindView(R.id.finish)
    TextView finish;
    @BindView(R.id.layout_title)
    RelativeLayout layoutTitle;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.layout_edit)
    RelativeLayout layoutEdit;
    @BindView(R.id.layout_normal)
    LinearLayout layoutNormal;


    /**
     * Backing list for both list views. Click positions from the swipe list and from the check
     * list index straight into it, so it must hold items in the same order the adapters show them.
     * initData replaces it with page 1, and onLoadmore appends each later page.
     */
    private List<CollectList> datas = new ArrayList<>();
    private CollectNormalAdapter collectNormalAdapter;
    private CollectEditAdapter collectEditAdapter;
    /**
     * 1-based page number. initData resets it to 1, and onLoadmore advances it before each
     * request and steps it back when that request fails.
     */
    private int page;

    @Override
    protected void getIntentData(Bundle savedInstanceState) {

    }

    @Override
    protected void loadXml() {
        setContentView(R.layout.activity_collet);
        // Binding has to come after setContentView because ButterKnife looks the ids up in the
        // inflated layout; every @BindView field is null until this runs.
        ButterKnife.bind(this);
    }

    @Override
    protected void initView() {
        title.setText("收藏列表");
        editTitle.setText("收藏列表");
        right.setText("编辑");
        // Pull-down runs onRefresh and pull-up runs onLoadmore, both on this activity.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadmoreListener(this);
        SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {

                // The row menu holds a single red item, 90 dp wide, whose click is handled by the
                // menu listener set in registerListener.
                SwipeMenuItem menuItem = new SwipeMenuItem(
                        getApplicationContext());

                menuItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0, 0)));

                // setWidth takes pixels, so the dp value goes through dp2px first.
                menuItem.setWidth(dp2px(90));

                menuItem.setTitle("取消收藏");

                menuItem.setTitleSize(18);

                menuItem.setTitleColor(Color.WHITE);

                menu.addMenuItem(menuItem);
            }
        };
        collectNormalAdapter = new CollectNormalAdapter(this);
        swipeMenuListView.setAdapter(collectNormalAdapter);
        swipeMenuListView.setMenuCreator(swipeMenuCreator);
        collectEditAdapter = new CollectEditAdapter(this);
        editLv.setAdapter(collectEditAdapter);
        // This dialog is dismissed by whichever initData callback answers first, since onResume
        // starts that load right after the view is built.
        dialog.show();
    }

    /**
     * Converts density-independent pixels to pixels for the current screen and truncates to int.
     * For example, 90 dp on a display with density 2.0 gives 180 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here means every return to this screen, including back from
        // GoodDetailActivity, fetches page 1 again and clears any checked items.
        initData();
    }

    @Override
    protected void initData() {
        // Every path through initData starts again from the first page, so a later onLoadmore asks
        // for page 2.
        page = 1;
        ApiServiceSupport.getInstance().getUserAction().collectlist(MyApplication.Supplier_id, page).enqueue(new WrapperCallback<CollectListDao>() {
            @Override
            public void onHttpFailed(String msg) {
                dialog.dismiss();
                refreshLayout.finishRefresh();
                showFailedToast(msg);
            }

            @Override
            public void onSuccess(CollectListDao collectListDao, Response response) {
                dialog.dismiss();
                refreshLayout.finishRefresh();
                // Selections never carry over a reload, because each fetched item starts
                // unchecked.
                for (CollectList collectList : collectListDao.getEntity()) {
                    collectList.is_checked = false;
                }
                // datas and both adapters get the same fetched items, so a change to an item's
                // is_checked through datas is what the adapters draw after notifyDataSetChanged.
                datas = collectListDao.getEntity();
                collectEditAdapter.initData(collectListDao.getEntity());
                collectNormalAdapter.initData(collectListDao.getEntity());
                collectNormalAdapter.notifyDataSetChanged();
                collectEditAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(int code, String msg) {
                dialog.dismiss();
                refreshLayout.finishRefresh();
                showFailedToast(msg);
            }

            @Override
            public void onNoMoreDatas(String msg) {
                // An empty first page clears both lists instead of leaving stale rows on screen.
                dialog.dismiss();
                refreshLayout.finishRefresh();
                datas = new ArrayList<>();
                collectEditAdapter.initData(new ArrayList<CollectList>());
                collectNormalAdapter.initData(new ArrayList<CollectList>());
                collectNormalAdapter.notifyDataSetChanged();
                collectEditAdapter.notifyDataSetChanged();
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
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Edit mode hides the swipe list layout and shows the check list layout; finish
                // swaps them back. The check flags are kept across these switches.
                layoutNormal.setVisibility(View.GONE);
                layoutEdit.setVisibility(View.VISIBLE);
            }
        });
        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layoutNormal.setVisibility(View.VISIBLE);
                layoutEdit.setVisibility(View.GONE);
            }
        });
        swipeMenuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int i, SwipeMenu swipeMenu, int i1) {
                // i is the swiped row's position in datas. This call sends the item's goods_id
                // with null as the second argument, whereas the batch path below sends null and
                // the joined ids.
                dialog.show();
                ApiServiceSupport.getInstance().getUserAction().cancelcollect(datas.get(i).goods_id, null).enqueue(new WrapperCallback<None>() {
                    @Override
                    public void onHttpFailed(String msg) {
                        showFailedToast(msg);
                        dialog.dismiss();
                    }

                    @Override
                    public void onSuccess(None none, Response response) {
                        dialog.dismiss();
                        // Reloading page 1 drops the removed row and restarts paging from the
                        // first page.
                        initData();
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        showFailedToast(msg);
                        dialog.dismiss();
                    }
                });
                return true;
            }
        });
        swipeMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(CollectActivity.this, GoodDetailActivity.class);
                intent.putExtra("good_id", datas.get(i).goods_id);
                startActivity(intent);
            }
        });
        editLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Flips the tapped item's flag. Both adapters are notified because they draw the
                // same items.
                if (datas.get(i).is_checked) {
                    datas.get(i).is_checked = false;
                } else {
                    datas.get(i).is_checked = true;
                }
                collectEditAdapter.notifyDataSetChanged();
                collectNormalAdapter.notifyDataSetChanged();
            }
        });
        all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only sets flags and never clears them; a second tap leaves every item checked.
                for (CollectList collectList : datas) {
                    collectList.is_checked = true;
                }
                collectEditAdapter.notifyDataSetChanged();
                collectNormalAdapter.notifyDataSetChanged();

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collects the id field of each checked item, not goods_id, in datas order.
                List<String> ids = new ArrayList<>();
                for (CollectList collectList : datas) {
                    if (collectList.is_checked) {
                        ids.add(collectList.id);
                    }
                }
                // With nothing checked, no request is sent and only a warning is shown.
                if (ids.size() > 0) {
                    dialog.show();
                    ApiServiceSupport.getInstance().getUserAction().cancelcollect(null, ArrayToString.listToString(ids)).enqueue(new WrapperCallback<None>() {
                        @Override
                        public void onHttpFailed(String msg) {
                            dialog.dismiss();
                            showFailedToast(msg);
                        }

                        @Override
                        public void onSuccess(None none, Response response) {
                            dialog.dismiss();
                            initData();
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            dialog.dismiss();
                            showFailedToast(msg);
                        }
                    });


                } else {
                    showWarningToast("请选择至少一件商品");
                }
            }
        });
    }

    @Override
    public void onRefresh(final RefreshLayout refreshlayout) {
        initData();
    }

    @Override
    public void onLoadmore(final RefreshLayout refreshlayout) {
        // page is advanced before the request goes out. For example, after page 2 has loaded it
        // asks for 3.
        page++;
        ApiServiceSupport.getInstance().getUserAction().collectlist(MyApplication.Supplier_id, page).enqueue(new WrapperCallback<CollectListDao>() {
            @Override
            public void onHttpFailed(String msg) {
                // Stepping back means the next pull-up requests the same page again. For example,
                // page 3 fails, page returns to 2, and the next attempt asks for 3.
                page--;
                dialog.dismiss();
                refreshlayout.finishLoadmore();
                showFailedToast(msg);
            }

            @Override
            public void onSuccess(CollectListDao collectListDao, Response response) {
                dialog.dismiss();
                refreshlayout.finishLoadmore();
                for (CollectList collectList : collectListDao.getEntity()) {
                    collectList.is_checked = false;
                }
                // New items are appended to the existing list, and the whole list is then handed
                // to each adapter's loadData.
                datas.addAll(collectListDao.getEntity());
                collectEditAdapter.loadData(datas);
                collectNormalAdapter.loadData(datas);
                collectNormalAdapter.notifyDataSetChanged();
                collectEditAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(int code, String msg) {
                page--;
                dialog.dismiss();
                showFailedToast(msg);
                refreshlayout.finishLoadmore();
            }

            @Override
            public void onNoMoreDatas(String msg) {
                // With no further data only the footer animation is stopped, and the list stays as
                // it was.
                refreshlayout.finishLoadmore();
            }
        });
    }
}
