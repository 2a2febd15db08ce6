/*
 * Drives a product-list screen that has a normal mode, with a paged list plus sort, category and
 * filter popups, and a search mode that shows hot search terms and locally stored search history.
 * getIntentData reads the entry mode and category, initView builds the option lists and chooses
 * which panel to show, and initData loads the hot terms and the cart badge. Each popup writes the
 * shared filter fields (cat_id, sub_id, brand_id, price bounds, flags, orderBy), and then calls
 * refreshLayout.autoRefresh(), which reaches onRefresh and reloads page 1 with those fields.
 * Load-more sends the same fields with the next page number, and cart requests update the badge,
 * total and the num value used by checkout.
 */
package com.fenrimex.team.fathermarket.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenrimex.team.basetools.utils.ScreenUtils;
import com.fenrimex.team.basetools.view.MyGridView;
import com.fenrimex.team.fathermarket.DataBase.DataBaseHelper;
import com.fenrimex.team.fathermarket.DataBase.Search;
import com.fenrimex.team.fathermarket.R;
import com.fenrimex.team.fathermarket.adapter.HomeAdapter;
import com.fenrimex.team.fathermarket.api.ApiServiceSupport;
import com.fenrimex.team.fathermarket.api.WrapperCallback;
import com.fenrimex.team.fathermarket.base.BaseActivity;
import com.fenrimex.team.fathermarket.base.MyApplication;
import com.fenrimex.team.fathermarket.bean.BrandList;
import com.fenrimex.team.fathermarket.bean.BrandListDao;
import com.fenrimex.team.fathermarket.bean.CarNumberDao;
import com.fenrimex.team.fathermarket.bean.CatList;
import com.fenrimex.team.fathermarket.bean.CatListDao;
import com.fenrimex.team.fathermarket.bean.GoodListDao;
import com.fenrimex.team.fathermarket.bean.HotCityDao;
import com.fenrimex.team.fathermarket.event.AddCarEvent;
import com.fenrimex.team.fathermarket.event.BackHomeEvent;
import com.fenrimex.team.fathermarket.event.ChangeCheckEvent;
import com.fenrimex.team.fathermarket.event.ShopCarEvent;
import com.fenrimex.team.fathermarket.utils.LoginUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import net.masonliu.multipletextview.library.MultipleTextViewGroup;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Response;

/**
 * Implements both SmartRefreshLayout listeners so pull-down reaches onRefresh and pull-up reaches
 * onLoadmore; autoRefresh() calls from the popups and initView go through the same onRefresh path.
 */
public class GoodListActivity extends BaseActivity implements OnRefreshListener, OnLoadmoreListener {
    @BindView(R.id.layout_normal)
    LinearLayout layoutNormal;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.layout_empty)
    LinearLayout layoutEmpty;
    @BindView(R.id.btn_search)
    TextView btnSearch;
    @BindView(R.id.delete)
    ImageView delete;
    @BindView(R.id.count)
    TextView count;
    @BindView(R.id.all)
    TextView all;
    @BindView(R.id.ad)
    TextView ad;
    @BindView(R.id.submit)
    TextView submit;
    @BindView(R.id.cbox_cat)
    CheckBox cboxCat;
    @BindView(R.id.cbox_type)
    CheckBox cboxType;
    @BindView(R.id.edit_search)
    TextView editSearch;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.shop_car)
    ImageView shopCar;
    @BindView(R.id.cbox_choose)
    CheckBox cboxChoose;
    @BindView(R.id.hot_list)
    MultipleTextViewGroup hotList;
    @BindView(R.id.data_list)
    MultipleTextViewGroup dataList;
    @BindView(R.id.layout_car)
    LinearLayout layoutCar;
    @BindView(R.id.layout_search)
    LinearLayout layoutSearch;
    @BindView(R.id.colorView)
    View colorView;
    /**
     * Backs the recycler; the refresh path fills it with adapter.initData and load-more with
     * adapter.setData.
     */
    private HomeAdapter adapter;
    /**
     * Index into flTypeList of the category whose children fill the right-hand pane of the
     * category popup; set from cat_id in initCatList and by left-pane clicks.
     */
    private int itemChecked;
    private DataBaseHelper helper;
    /**
     * History rows read from the Search table; the search button scans it for duplicates and
     * reloads it after each insert.
     */
    private List<Search> searchList = new ArrayList<>();
    /**
     * Text of the history rows shown in dataList; it is filled only in initHotList, and dataList
     * clicks index it by position.
     */
    private List<String> searchStringList = new ArrayList<>();
    /**
     * Hot search names in server order; replaced on each successful load so hotList click
     * positions match it.
     */
    private List<String> hotStringList = new ArrayList<>();
    private StringAdapter stringAdapter;
    /**
     * Label of the chosen sort option; null until one is picked, so no row is highlighted the
     * first time the sort popup opens.
     */
    private String stringPx;
    /**
     * Sort labels whose position is sent as orderBy, e.g. picking the third entry sends "2".
     */
    private List<String> pxList = new ArrayList<>();
    /**
     * Product-type filter labels; the position chosen in the grid selects which of is_special,
     * is_recomm, is_selling and is_new is "1".
     */
    private List<String> sxTypeList = new ArrayList<>();
    /**
     * Brand names index-aligned with brandList, with "不限" at index 0 once a brand fetch has
     * completed.
     */
    private List<String> sxLogoList = new ArrayList<>();
    //筛选项
    private String brand_id;    //品牌id
    private String price_low;   //最低值
    private String price_high;  //最高值
    private String is_have = "1";  //是否有现货
    private String key;    //搜索字段
    /**
     * Holds the chosen pxList position as a string; null until a sort option is picked.
     */
    private String orderBy; //排序
    /**
     * Page number for goodList. It is set to 1 on refresh, incremented before each load-more
     * request and decremented when that request fails.
     */
    private int page;
    /**
     * These four flags stay null until the type grid or the clear button sets them, after which at
     * most one of them is "1".
     */
    private String is_special;  //特价
    private String is_recomm;//推荐
    private String is_new;//新品
    private String is_selling;//热卖
    /**
     * Boxed Boolean, so it must be set by getIntentData before initView unboxes it in the if test,
     * or that test throws.
     */
    private Boolean isSearch; //是否从搜索跳转
    /**
     * Both positions outlive each popup, so the filter grids reopen with the previous choice
     * highlighted.
     */
    private int sx_type_position; //商品类型选择项
    private int sx_logo_position; //品牌类型选择项
    /**
     * Categories from the server, each with a "不限" child of id 0 prepended; while empty, checking
     * cboxCat fetches them instead of opening the popup.
     */
    private List<CatList> flTypeList = new ArrayList<>();
    /**
     * Index-aligned with sxLogoList, so a grid position maps straight to a brand id.
     */
    private List<BrandList> brandList = new ArrayList<>();
    /**
     * Cart item count as returned by the server; the checkout button refuses to proceed while it
     * is "0".
     */
    private String num = "0";
    /**
     * cat_id and sub_id start from the intent extras and are overwritten when a child is picked in
     * the category popup; sub_id becomes "0" for the "不限" child.
     */
    private String cat_id; //分类
    private String sub_id;//子分类


    @Override
    protected void getIntentData(Bundle savedInstanceState) {
        // isSearch defaults to false, so an intent without the extra opens the normal list mode.
        isSearch = getIntent().getBooleanExtra("isSearch", false);
        cat_id = getIntent().getStringExtra("cat_id");
        sub_id = getIntent().getStringExtra("sub_id");
    }

    @Override
    protected void loadXml() {
        // Views are bound here and again in onCreate after super.onCreate returns.
        setContentView(R.layout.activity_good_list);
        ButterKnife.bind(this);
    }

    @Subscribe
    public void onEventMainThread(BackHomeEvent event) {
        finish();
    }

    @Subscribe
    public void onEventMainThread(ChangeCheckEvent event) {
        finish();
    }

    @Subscribe
    public void onEventMainThread(AddCarEvent event) {
        addCar(event.id, event.count);
    }

    //加入购物车
    private void addCar(String id, int carNum) {
        // Sends the supplier id, product id and quantity (as a string) to the server; both failure
        // callbacks are empty, so the badge keeps its previous value when the request fails.
        ApiServiceSupport.getInstance().getUserAction().addCar(MyApplication.Supplier_id, id, String.valueOf(carNum)).enqueue(new WrapperCallback<CarNumberDao>() {
            @Override
            public void onHttpFailed(String message) {
            }

            @Override
            public void onSuccess(CarNumberDao lingShouDao, Response response) {
                // Hides the badge when the server reports "0" items; any other value such as "3"
                // shows it with that text.
                if (lingShouDao.getEntity().num.equals("0")) {
                    count.setVisibility(View.GONE);
                } else {
                    count.setVisibility(View.VISIBLE);
                }
                // Stored for the checkout check in the submit listener.
                num = lingShouDao.getEntity().num;
                count.setText(lingShouDao.getEntity().num);
                all.setText("¥" + lingShouDao.getEntity().price);
                // Announces the cart change to other EventBus subscribers after the local badge is
                // updated.
                EventBus.getDefault().post(new ShopCarEvent());
            }

            @Override
            public void onFailed(int code, String message) {

            }
        });
    }

    @Override
    protected void initView() {
        // An optional "catName" extra replaces the category button label; without it the layout's
        // own text stays.
        if (getIntent().getStringExtra("catName") != null) {
            cboxCat.setText(getIntent().getStringExtra("catName"));
        }
        helper = DataBaseHelper.getHelper(MyApplication.context);
        // Shows the "ad" string from preferences, or an empty string when none is stored.
        ad.setText(sp.getString("ad", ""));
        // The order of these four entries defines the orderBy codes 0 to 3 that the server
        // receives.
        pxList.add("综合排序");
        pxList.add("按销量排序");
        pxList.add("按价格从高到低");
        pxList.add("按价格从低到高");
        // The order here must match the position branches in showSXpop: 0 clears all flags, 1
        // special, 2 recommended, 3 selling, 4 new.
        sxTypeList.add("不限");
        sxTypeList.add("今日特价");
        sxTypeList.add("掌柜推荐");
        sxTypeList.add("人气推荐");
        sxTypeList.add("新品上市");
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        adapter = new HomeAdapter(this);
        recyclerview.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadmoreListener(this);
        // Search mode shows only the search panel and loads no products until the search button is
        // pressed; normal mode triggers autoRefresh, which reaches onRefresh and initGoodList.
        if (isSearch) {
            layoutSearch.setVisibility(View.VISIBLE);
            layoutNormal.setVisibility(View.GONE);
            layoutEmpty.setVisibility(View.GONE);
        } else {
            layoutSearch.setVisibility(View.GONE);
            layoutNormal.setVisibility(View.VISIBLE);
            layoutEmpty.setVisibility(View.GONE);
            refreshLayout.autoRefresh();
        }
    }

    @Override
    protected void initData() {
        // The hot list request is sent in both modes, but its result only reaches the UI in search
        // mode.
        initHotList();
        initCarNumber();
    }

    private void initCarNumber() {
        // The badge is only fetched when the "is_login" preference is true, so a logged-out user
        // keeps the layout's default badge and a num of "0".
        if (sp.getBoolean("is_login", false)) {
            ApiServiceSupport.getInstance().getUserAction().cartnum(MyApplication.Supplier_id)
                    .enqueue(new WrapperCallback<CarNumberDao>() {
                        @Override
                        public void onHttpFailed(String message) {
                            showFailedToast(message);
                        }

                        @Override
                        public void onSuccess(CarNumberDao lingShouDao, Response response) {
                            if (lingShouDao.getEntity().num.equals("0")) {
                                count.setVisibility(View.GONE);
                            } else {
                                count.setVisibility(View.VISIBLE);
                            }
                            num = lingShouDao.getEntity().num;
                            count.setText(lingShouDao.getEntity().num);
                            all.setText("¥" + lingShouDao.getEntity().price);
                        }

                        @Override
                        public void onFailed(int code, String message) {
                            showFailedToast(message);
                        }
                    });
        }
    }

    private void initCatList() {
        // Shows the loading dialog; every callback dismisses it before doing anything else.
        dialog.show();
        ApiServiceSupport.getInstance().getUserAction().goodsCat().enqueue(new WrapperCallback<CatListDao>() {
            @Override
            public void onHttpFailed(String message) {
                dialog.dismiss();
                showFailedToast(message);
            }

            @Override
            public void onSuccess(CatListDao categoryListDao, Response response) {
                dialog.dismiss();
                // flTypeList now refers to the same list being iterated, so indexOf below finds
                // each element.
                flTypeList = categoryListDao.getEntity();
                for (CatList data : categoryListDao.getEntity()) {
                    // Prepends a "不限" child with id 0 to every category; the child-click handler
                    // treats id 0 as "whole category".
                    CatList.ChildBean childBean = new CatList.ChildBean();
                    childBean.setName("不限");
                    childBean.setId(0);
                    data.getChild().add(0, childBean);
                    // Example: cat_id "12" and a category with id 12 at index 3 give itemChecked
                    // 3; with no match itemChecked keeps its previous value, 0 at first.
                    if (String.valueOf(data.getId()).equals(cat_id)) {
                        itemChecked = flTypeList.indexOf(data);
                    }
                }
                // Opens the popup straight away, since this fetch only runs after cboxCat was
                // checked.
                showFLpop();
            }

            @Override
            public void onFailed(int code, String message) {
                dialog.dismiss();
                showFailedToast(message);
            }

            @Override
            public void onNoMoreDatas(String message) {
                dialog.dismiss();
                showFailedToast(message);
            }
        });
    }

    //从第一页重新加载商品列表
    private void initGoodList() {
        // page is reset before the request, so a load-more that follows always asks for page 2;
        // key is read from the box so the current text filters the list.
        page = 1;
        key = editSearch.getText().toString();
        ApiServiceSupport.getInstance().getUserAction().goodList(MyApplication.Supplier_id, cat_id, sub_id, is_special, is_recomm,
                is_new, is_selling, brand_id, price_low, price_high, key, orderBy, is_have, page)
                .enqueue(new WrapperCallback<GoodListDao>() {
                    @Override
                    public void onHttpFailed(String message) {
                        refreshLayout.finishRefresh();
                        showFailedToast(message);
                    }

                    @Override
                    public void onSuccess(GoodListDao goodListDao, Response response) {
                        refreshLayout.finishRefresh();
                        // A successful load hides both the empty panel and the search panel, which
                        // also leaves search mode.
                        layoutEmpty.setVisibility(View.GONE);
                        layoutSearch.setVisibility(View.GONE);
                        // Refreshing uses initData, while onLoadmore uses setData for later pages.
                        adapter.initData(goodListDao.getEntity());
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        refreshLayout.finishRefresh();
                        showFailedToast(message);
                    }

                    @Override
                    public void onNoMoreDatas(String message) {
                        refreshLayout.finishRefresh();
                        adapter.initData(new ArrayList<>());
                        adapter.notifyDataSetChanged();
                        layoutSearch.setVisibility(View.GONE);
                        layoutEmpty.setVisibility(View.VISIBLE);
                    }
                });
    }

    private void initHotList() {
        ApiServiceSupport.getInstance().getUserAction().hotSearchList().enqueue(new WrapperCallback<HotCityDao>() {
            @Override
            public void onHttpFailed(String message) {
                showFailedToast(message);
            }

            @Override
            public void onSuccess(HotCityDao searchDao, Response response) {
                // Only search mode shows hot terms and history; in normal mode the response is
                // dropped.
                if (isSearch) {
                    hotStringList = new ArrayList<>();
                    for (HotCityDao.HotCity hot : searchDao.getEntity()) {
                        hotStringList.add(hot.name);
                    }

                    hotList.setTextViews(hotStringList);
                    try {
                        // On SQLException the error is logged and searchList keeps its previous
                        // contents.
                        searchList = helper.getSearchDao().queryForAll();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    // Appends to searchStringList without clearing it first.
                    for (Search search : searchList) {
                        searchStringList.add(search.getContent());
                    }
                    dataList.setTextViews(searchStringList);
                    // dataList is hidden and then shown again, so the net result leaves both tag
                    // groups visible.
                    dataList.setVisibility(View.GONE);
                    hotList.setVisibility(View.VISIBLE);
                    dataList.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailed(int code, String tip) {
                showFailedToast(tip);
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
        shopCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the login flag from the default preferences directly; a logged-in user is
                // sent to the cart via ChangeCheckEvent(2) and this screen closes, otherwise the
                // login prompt opens.
                if (PreferenceManager.getDefaultSharedPreferences(MyApplication.context).getBoolean("is_login", false)) {
                    EventBus.getDefault().post(new ChangeCheckEvent(2));
                    finish();
                } else {
                    LoginUtils.showLogin(GoodListActivity.this);
                }
            }
        });

        //热门搜素
        hotList.setOnMultipleTVItemClickListener(new MultipleTextViewGroup.OnMultipleTVItemClickListener() {
            @Override
            public void onMultipleTVItemClick(View view, int position) {
                // Only fills the search box; the search runs when the search button is pressed.
                editSearch.setText(hotStringList.get(position));
            }
        });

        //搜索历史
        dataList.setOnMultipleTVItemClickListener(new MultipleTextViewGroup.OnMultipleTVItemClickListener() {
            @Override
            public void onMultipleTVItemClick(View view, int position) {
                editSearch.setText(searchStringList.get(position));
            }
        });

        //搜索
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty box shows a warning dialog and sends no request.
                if (editSearch.getText().toString().equals("")) {
                    showWarningDiaLog("请输入搜索内容");
                } else {
                    key = editSearch.getText().toString();
                    // Linear scan over all history rows; a row with identical text marks the term
                    // as already stored, so no duplicate is inserted.
                    Boolean exists = false;
                    for (Search search : searchList) {
                        if (search.getContent().equals(editSearch.getText().toString())) {
                            exists = true;
                        }
                    }
                    if (!exists) {
                        try {
                            // Inserts the new term and reloads searchList so the next duplicate
                            // check sees it; a SQLException is logged and the search still runs.
                            helper.getSearchDao().create(new Search(editSearch.getText().toString()));
                            searchList = helper.getSearchDao().queryForAll();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                    // initGoodList reads the box text again itself; the panel switch then shows
                    // the list area while the request is pending.
                    initGoodList();
                    layoutSearch.setVisibility(View.GONE);
                    layoutNormal.setVisibility(View.VISIBLE);
                    layoutEmpty.setVisibility(View.GONE);
                }
            }
        });

        //删除历史记录
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the history tags, deletes every row in the search table with raw SQL and
                // clears the in-memory list only if that statement succeeds.
                dataList.setVisibility(View.GONE);
                try {
                    helper.getSearchDao().executeRaw("delete from search");
                    searchList.clear();

                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        });

        //排序
        cboxType.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the checked transition opens the popup; its dismiss listener unchecks the
                // box, so the next tap opens it again.
                if (isChecked) {
                    showPXpop();
                }
            }
        });

        //分类
        cboxCat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    // Categories are cached after the first successful fetch; the network is used
                    // only while the list is empty.
                    if (flTypeList.size() > 0) {
                        showFLpop();
                    } else {
                        initCatList();
                    }
                }
            }
        });

        //筛选
        cboxChoose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    dialog.show();
                    // Brands are fetched on every opening, filtered by the current cat_id, so the
                    // brand grid follows the chosen category.
                    ApiServiceSupport.getInstance().getUserAction().brandList(cat_id).enqueue(new WrapperCallback<BrandListDao>() {
                        @Override
                        public void onHttpFailed(String message) {
                            dialog.dismiss();
                            showFailedToast(message);
                        }

                        @Override
                        public void onSuccess(BrandListDao brandListDao, Response response) {
                            dialog.dismiss();
                            // Rebuilds sxLogoList from scratch with "不限" (id "0") first, keeping
                            // names and brandList aligned by index.
                            sxLogoList = new ArrayList<>();
                            brandList = brandListDao.getEntity();
                            BrandList brandListbean = new BrandList();
                            brandListbean.id = "0";
                            brandListbean.name = "不限";
                            brandList.add(0, brandListbean);
                            for (BrandList brand : brandList) {
                                sxLogoList.add(brand.name);
                            }
                            showSXpop();
                        }

                        @Override
                        public void onFailed(int code, String message) {
                            dialog.dismiss();
                            showFailedToast(message);
                        }

                        @Override
                        public void onNoMoreDatas(String message) {
                            dialog.dismiss();
                            sxLogoList = new ArrayList<>();
                            brandList = new ArrayList<>();
                            BrandList brandListbean = new BrandList();
                            brandListbean.id = "0";
                            brandListbean.name = "不限";
                            brandList.add(0, brandListbean);
                            for (BrandList brand : brandList) {
                                sxLogoList.add(brand.name);
                            }
                            showSXpop();
                        }
                    });
                }
            }
        });

        //去结算
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checkout is blocked while the last server-reported count is "0".
                if (num.equals("0")) {
                    showWarningDiaLog("您的购物车里没有商品哦");
                } else {
                    Intent intent = new Intent(GoodListActivity.this, PayOrderActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    //筛选弹窗
    private void showSXpop() {
        // Builds the filter popup; each widget writes its value into the activity fields as the
        // user edits, with no copy to roll back to, and every dismissal (confirm button or outside
        // tap) refreshes the list with whatever is set.
        View view = View.inflate(this, R.layout.pop_sx, null);
        final PopupWindow pw = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        pw.update();
        pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        pw.setFocusable(true);
        // A background drawable together with setFocusable lets a touch outside or the back key
        // dismiss the popup and run the dismiss listener.
        pw.setBackgroundDrawable(new BitmapDrawable());
        // colorView dims the screen behind the popup and is hidden again by the dismiss listener.
        colorView.setVisibility(View.VISIBLE);
        // Anchored below cboxType, 1dp down.
        pw.showAsDropDown(cboxType, 0, ScreenUtils.dp2px(1));
        CheckBox cb_have = view.findViewById(R.id.cb_have);
        MyGridView gv_type = view.findViewById(R.id.gv_type);
        MyGridView gv_logo = view.findViewById(R.id.gv_logo);
        EditText low = view.findViewById(R.id.low);
        EditText high = view.findViewById(R.id.high);
        TextView clear = view.findViewById(R.id.clear);
        TextView sure = view.findViewById(R.id.sure);

        // Both grids start with the stored positions, so earlier choices show as selected.
        final GridAdapter gvTypeAdapter = new GridAdapter(sxTypeList, sx_type_position);
        final GridAdapter gvLogoAdapter = new GridAdapter(sxLogoList, sx_logo_position);
        gv_type.setAdapter(gvTypeAdapter);
        gv_logo.setAdapter(gvLogoAdapter);
        // The stored price bounds are restored before the text watchers are attached, so these
        // setText calls do not run the watchers.
        high.setText(price_high);
        low.setText(price_low);
        ScreenUtils.initScreen(this);
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Unchecks the filter box and refreshes from page 1 with the current filter
                // fields.
                cboxChoose.setChecked(false);
                colorView.setVisibility(View.GONE);
                refreshLayout.autoRefresh();
            }
        });

        gv_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Example: tapping position 2 sets is_recomm to "1" and the other three flags to
                // "0"; position 0 sets all four to "0".
                sx_type_position = i;
                gvTypeAdapter.setCurrentPostion(sx_type_position);
                if (sx_type_position == 0) {
                    is_special = "0";
                    is_recomm = "0";
                    is_selling = "0";
                    is_new = "0";
                } else if (sx_type_position == 1) { //特价
                    is_special = "1";
                    is_recomm = "0";
                    is_selling = "0";
                    is_new = "0";
                } else if (sx_type_position == 2) { //推荐
                    is_special = "0";
                    is_recomm = "1";
                    is_selling = "0";
                    is_new = "0";
                } else if (sx_type_position == 3) {
                    is_special = "0";
                    is_recomm = "0";
                    is_selling = "1";
                    is_new = "0";
                } else if (sx_type_position == 4) {
                    is_special = "0";
                    is_recomm = "0";
                    is_selling = "0";
                    is_new = "1";
                }
            }
        });

        gv_logo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                sx_logo_position = i;
                gvLogoAdapter.setCurrentPostion(sx_logo_position);
                // Same index into brandList as into sxLogoList; position 0 yields "0" for "不限".
                brand_id = brandList.get(sx_logo_position).id;
            }
        });

        cb_have.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Unchecked sends "0" for the in-stock filter, checked sends "1".
                if (b) {
                    is_have = "1";
                } else {
                    is_have = "0";
                }
            }
        });

        low.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Stored as raw text, so an empty box sends an empty string once the user has
                // typed and cleared it.
                price_low = editable.toString();
            }
        });

        high.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                price_high = editable.toString();
            }
        });
        //清除
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets the grids and fields but keeps the popup open; the setText and setChecked
                // calls also run their listeners, which write the same values again.
                gvLogoAdapter.setCurrentPostion(0);
                gvTypeAdapter.setCurrentPostion(0);
                low.setText("");
                high.setText("");
                cb_have.setChecked(true);
                sx_type_position = 0;
                sx_logo_position = 0;
                is_have = "1";
                is_special = "0";
                is_recomm = "0";
                is_selling = "0";
                is_new = "0";
                brand_id = "0";
                price_high = "";
                price_low = "";
            }
        });

        //确认
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing is enough, because the dismiss listener performs the refresh.
                pw.dismiss();
            }
        });
    }

    private void showFLpop() {
        // Two-pane category chooser that needs flTypeList to be non-empty and itemChecked to be in
        // range, since the right pane is filled from flTypeList.get(itemChecked).
        View view = View.inflate(this, R.layout.pop_type, null);
        ListView lv_head = view.findViewById(R.id.lv_head);
        final ListView lv_item = view.findViewById(R.id.lv_item);

        TypeAdapter typeAdapter = new TypeAdapter();
        lv_head.setAdapter(typeAdapter);
        lv_item.setAdapter(new TypeItemAdapter(flTypeList.get(itemChecked).getChild()));
        ScreenUtils.initScreen(this);
        final PopupWindow pw = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        pw.setFocusable(true);
        pw.setBackgroundDrawable(new BitmapDrawable());
        colorView.setVisibility(View.VISIBLE);
        pw.showAsDropDown(cboxCat, 0, ScreenUtils.dp2px(1));
        // Closing without picking a child only unchecks the button and hides the overlay; the list
        // is not reloaded.
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                cboxCat.setChecked(false);
                colorView.setVisibility(View.GONE);
            }
        });

        lv_head.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A left-pane click changes only the right pane; cat_id changes when a child is
                // picked, so the left highlight stays on the applied category.
                itemChecked = position;
                lv_item.setAdapter(new TypeItemAdapter(flTypeList.get(position).getChild()));
            }
        });

        lv_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                 // Example: category id 5 with child "不限" gives cat_id "5", sub_id "0" and the
                 // button label of the parent category.
                 cat_id = String.valueOf(flTypeList.get(itemChecked).getId());
                if (flTypeList.get(itemChecked).getChild().get(position).getId() == 0) {
                    cboxCat.setText(flTypeList.get(itemChecked).getName());
                } else {
                    cboxCat.setText(flTypeList.get(itemChecked).getChild().get(position).getName());
                }
                 sub_id = String.valueOf(flTypeList.get(itemChecked).getChild().get(position).getId());
                // The brand filter is reset because brands are fetched per category and the old id
                // may not belong to the new one.
                brand_id = "0";
                sx_logo_position = 0;
                refreshLayout.autoRefresh();
                pw.dismiss();
            }
        });
    }

    private void showPXpop() {
        View view = View.inflate(this, R.layout.pop_px, null);
        ListView lv = view.findViewById(R.id.listView);
        // The adapter receives stringPx as its tag, but getView compares rows against the activity
        // field stringPx.
        stringAdapter = new StringAdapter(pxList, stringPx);
        lv.setAdapter(stringAdapter);
        ScreenUtils.initScreen(this);
        final PopupWindow pw = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        pw.setFocusable(true);
        pw.setBackgroundDrawable(new BitmapDrawable());
        colorView.setVisibility(View.VISIBLE);
        pw.showAsDropDown(cboxType, 0, ScreenUtils.dp2px(1));
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                cboxType.setChecked(false);
                colorView.setVisibility(View.GONE);
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                stringPx = pxList.get(position);
                cboxType.setText(stringPx);
                // The position in pxList is sent as the sort code, then autoRefresh reloads page 1
                // before the popup closes.
                orderBy = String.valueOf(position);
               refreshLayout.autoRefresh();
                pw.dismiss();
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound again after the base onCreate returns.
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Every pull-down and autoRefresh() reloads from page 1 with the current filters.
        initGoodList();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // page advances before the request and is stepped back on failure, not when no more data
        // comes back. The next refresh sets it to 1 again.
        page++;
        // The box is read again, so text typed without pressing search also filters later pages.
        key = editSearch.getText().toString();
        ApiServiceSupport.getInstance().getUserAction().goodList(MyApplication.Supplier_id, cat_id, sub_id, is_special, is_recomm,
                is_new, is_selling, brand_id, price_low, price_high, key, orderBy, is_have, page)
                .enqueue(new WrapperCallback<GoodListDao>() {
                    @Override
                    public void onHttpFailed(String message) {
                        page--;
                        refreshLayout.finishLoadmore();
                        showFailedToast(message);
                    }

                    @Override
                    public void onSuccess(GoodListDao goodListDao, Response response) {
                        refreshLayout.finishLoadmore();
                        // Later pages go through setData, unlike refresh, which uses initData.
                        adapter.setData(goodListDao.getEntity());
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        page--;
                        refreshLayout.finishLoadmore();
                        showFailedToast(message);
                    }

                    @Override
                    public void onNoMoreDatas(String message) {
                        refreshLayout.finishLoadmore();
                    }
                });
    }

    /**
     * Left pane of the category popup; the row whose id equals cat_id is drawn in the main color,
     * and when cat_id is null no colour is set on any row.
     */
    private class TypeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return flTypeList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused.
            View view = View.inflate(GoodListActivity.this, R.layout.item_areah, null);
            TextView tv = view.findViewById(R.id.area_tv);
            tv.setText(flTypeList.get(position).getName());
            if (cat_id != null) {
                if (String.valueOf(flTypeList.get(position).getId()).equals(cat_id)) {
                    tv.setTextColor(getResources().getColor(R.color.colorMain));
                } else {
                    tv.setTextColor(getResources().getColor(R.color.black));
                }
            }

            return view;
        }
    }

    /**
     * Right pane of the category popup; the row count comes from the list passed in, while the
     * text is read from flTypeList.get(itemChecked), which match because itemChecked is set before
     * each new adapter is created.
     */
    private class TypeItemAdapter extends BaseAdapter {

        private List<CatList.ChildBean> data = new ArrayList<>();

        public TypeItemAdapter(List<CatList.ChildBean> all) {
            data = all;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = View.inflate(GoodListActivity.this, R.layout.item_areah, null);
            TextView tv = view.findViewById(R.id.area_tv);
            tv.setText(flTypeList.get(itemChecked).getChild().get(position).getName());
            // Rows are coloured only when both ids are set; the child whose id equals sub_id is
            // highlighted, e.g. sub_id "0" marks "不限".
            if (cat_id != null && sub_id != null) {
                if(String.valueOf(flTypeList.get(itemChecked).getChild().get(position).getId()).equals(sub_id)){
                    tv.setTextColor(getResources().getColor(R.color.colorMain));
                }else{
                    tv.setTextColor(getResources().getColor(R.color.black));
                }

            }
            return view;
        }
    }

    /**
     * Sort option list; the row whose text equals the activity's stringPx is highlighted.
     */
    private class StringAdapter extends BaseAdapter {
        private String tag = "";
        private List<String> datas = new ArrayList<>();

        public StringAdapter(List<String> znList, String stringZhineng) {
            datas = znList;
            tag = stringZhineng;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = View.inflate(GoodListActivity.this, R.layout.item_pick_type, null);
            TextView name = view.findViewById(R.id.name);
            if (datas.get(position).equals(stringPx)) {
                name.setTextColor(getResources().getColor(R.color.colorMain));
            } else {
                name.setTextColor(getResources().getColor(R.color.text_color));
            }
            name.setText(datas.get(position));
            return view;
        }
    }

    /**
     * Grid of text options with one selected index, drawn in the main color with the chosen
     * background; all other cells use the unselected style.
     */
    private class GridAdapter extends BaseAdapter {
        private List<String> data = new ArrayList<>();
        private int position;


        /**
         * Holds a reference to the caller's list, so sxLogoList being replaced later does not
         * change an already open grid.
         */
        public GridAdapter(List<String> data, int position) {
            this.data = data;
            this.position = position;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            view = View.inflate(GoodListActivity.this, R.layout.item_pop_sx, null);
            TextView name = view.findViewById(R.id.name);
            name.setText(data.get(i));
            if (position == i) {
                name.setTextColor(getResources().getColor(R.color.colorMain));
                name.setBackground(getResources().getDrawable(R.drawable.bg_choose));
            } else {
                name.setTextColor(getResources().getColor(R.color.colorTextBlack));
                name.setBackground(getResources().getDrawable(R.drawable.bg_un_choose));
            }
            return view;
        }

        /**
         * Stores the new selection and redraws every cell so only one cell looks selected.
         */
        public void setCurrentPostion(int currentPostion) {
            position = currentPostion;
            notifyDataSetChanged();
        }
    }
}
