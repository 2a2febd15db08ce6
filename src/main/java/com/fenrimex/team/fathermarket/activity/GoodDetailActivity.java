/*
 * Shows one good, chosen by the "good_id" intent extra, and lets the user collect it, change its
 * cart quantity, open customer service or the cart, and share it. Pull-to-refresh calls the detail
 * request. A successful response fills the banner, the text, the prices, the stock, the collection
 * icon and the quantity button, and loads the detail page into the web view. Separate requests
 * fill the cart badge with its total and a grid of suggested goods. Every quantity change sends
 * the new total to the server and updates the bottom bar; a failed change reloads the detail. Two
 * boolean flags keep programmatic radio-button checks from triggering the listeners that react to
 * the user.
 */
package com.fenrimex.team.fathermarket.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bumptech.glide.Glide;
import com.fenrimex.team.basetools.utils.ScreenUtils;
import com.fenrimex.team.basetools.utils.ToastUtils;
import com.fenrimex.team.basetools.view.MyGridView;
import com.fenrimex.team.fathermarket.R;
import com.fenrimex.team.fathermarket.api.ApiServiceSupport;
import com.fenrimex.team.fathermarket.api.WrapperCallback;
import com.fenrimex.team.fathermarket.base.BaseActivity;
import com.fenrimex.team.fathermarket.base.MyApplication;
import com.fenrimex.team.fathermarket.bean.CarNumberDao;
import com.fenrimex.team.fathermarket.bean.GoodDetailDao;
import com.fenrimex.team.fathermarket.bean.GoodList;
import com.fenrimex.team.fathermarket.bean.GoodListDao;
import com.fenrimex.team.fathermarket.bean.None;
import com.fenrimex.team.fathermarket.event.BackHomeEvent;
import com.fenrimex.team.fathermarket.event.ChangeCheckEvent;
import com.fenrimex.team.fathermarket.event.ChangeStateEvent;
import com.fenrimex.team.fathermarket.event.ShopCarEvent;
import com.fenrimex.team.fathermarket.utils.LoginUtils;
import com.fenrimex.team.fathermarket.view.CustomScrollView2;
import com.fenrimex.team.fathermarket.view.NetworkImageHolderView;
import com.fenrimex.team.fathermarket.view.NoScrollWebView;
import com.mcxtzhang.lib.AnimShopButton;
import com.mcxtzhang.lib.IOnAddDelListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Response;

public class GoodDetailActivity extends BaseActivity {


    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.right)
    ImageView right;
    @BindView(R.id.banner)
    ConvenientBanner banner;
    @BindView(R.id.collect)
    ImageView collect;
    @BindView(R.id.count)
    TextView count;
    @BindView(R.id.service)
    ImageView service;
    @BindView(R.id.shop_car)
    ImageView shopCar;
    @BindView(R.id.kucun)
    TextView kucun;
    @BindView(R.id.add_car)
    AnimShopButton addCar;
    @BindView(R.id.all)
    TextView all;
    @BindView(R.id.submit)
    TextView submit;
    @BindView(R.id.rb_des)
    RadioButton rbDes;
    @BindView(R.id.rb_type)
    RadioButton rbType;
    @BindView(R.id.webView)
    NoScrollWebView webView;
    @BindView(R.id.radioButton_good)
    RadioButton radioButtonGood;
    @BindView(R.id.radioButton_detail)
    RadioButton radioButtonDetail;
    @BindView(R.id.layout_no_buy)
    TextView layoutNoBuy;
    @BindView(R.id.radioGroup)
    RadioGroup radioGroup;
    @BindView(R.id.layout_bg_add)
    RelativeLayout layoutBgAdd;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.des)
    TextView des;
    @BindView(R.id.price)
    TextView price;
    @BindView(R.id.true_price)
    TextView truePrice;
    @BindView(R.id.type)
    TextView type;
    @BindView(R.id.address)
    TextView address;
    @BindView(R.id.rg_type)
    RadioGroup rgType;
    @BindView(R.id.rb_des_hide)
    RadioButton rbDesHide;
    @BindView(R.id.rb_type_hide)
    RadioButton rbTypeHide;
    @BindView(R.id.rg_type_hide)
    RadioGroup rgTypeHide;
    @BindView(R.id.layout_scroll)
    LinearLayout layoutScroll;
    @BindView(R.id.scrollView)
    CustomScrollView2 scrollView;
    @BindView(R.id.layout_car)
    LinearLayout layoutCar;
    @BindView(R.id.gv_good)
    MyGridView gvGood;
    @BindView(R.id.change_gv)
    TextView changeGv;

    /**
     * Read from the intent in getIntentData and sent with the detail, suggestion, collect,
     * cancel-collect and add-to-cart requests; it is null if the extra was not supplied.
     */
    private String good_id;

    /**
     * Set to false while ChangeStateEvent checks a top tab in code, so that radioGroup's listener
     * does not start a smooth scroll for a check the user never made.
     */
    private boolean shouldListener = true;
    /**
     * Guard against re-entry between rgType and rgTypeHide: checking a button in one group fires
     * the other group's listener, which sees false and returns, so the page loads once and the
     * listeners cannot loop.
     */
    private boolean shouldSyncType = true;
    /**
     * Replaced by a new instance on every successful suggestion response.
     */
    private MyAdapter adapter;
    /**
     * Replaced by the server's list on each suggestion response; the adapter counts a null list as
     * empty, and grid clicks index into it by position.
     */
    private List<GoodList> likeData = new ArrayList<>();
    /**
     * 0 means not collected and 1 means collected. It is set from the detail response and changed
     * after a collect or cancel request succeeds.
     */
    private int is_collect;
    /**
     * Both URLs stay null until the first successful detail response, so tab taps made earlier
     * have no page to load.
     */
    private String detailUrl;
    private String specUrl;

    // 返回首页时关闭本页
    @Subscribe
    public void onEventMainThread(BackHomeEvent backHomeEvent) {
        finish();
    }

    @Subscribe
    public void onEventMainThread(ChangeStateEvent event) {
        // The flag is false only for the two checks below and set back to true right after them. A
        // true detailReached shows the floating tab group and selects the detail tab; false hides
        // the group and selects the good tab.
        shouldListener = false;
        if (event.detailReached) {
            rgTypeHide.setVisibility(View.VISIBLE);
            radioButtonDetail.setChecked(true);
        } else {
            rgTypeHide.setVisibility(View.GONE);
            radioButtonGood.setChecked(true);
        }
        shouldListener = true;
    }

    @Override
    protected void getIntentData(Bundle savedInstanceState) {
        // The id is kept as a String and passed unchanged to every request that needs it.
        good_id = getIntent().getStringExtra("good_id");
    }

    @Override
    protected void loadXml() {
        setContentView(R.layout.activity_good_detail);
        // Binding must come after setContentView, because ButterKnife looks up the views in the
        // layout that has just been set.
        ButterKnife.bind(this);
    }

    @Override
    protected void initView() {
        // Loading more is turned off; pulling down only re-runs initDetail. The listener is set
        // before autoRefresh at the end of this method, and that call starts the first detail
        // request.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                initDetail();
            }
        });
        radioGroup.check(R.id.radioButton_good);
        rgTypeHide.setVisibility(View.GONE);
        // initScreen runs before getScreenW reads the width. The banner height is set to the
        // screen width, which makes it square: a 1080 px wide screen gives a 1080 px tall banner.
        ScreenUtils.initScreen(this);
        ViewGroup.LayoutParams bannerParams = banner.getLayoutParams();
        bannerParams.height = ScreenUtils.getScreenW();
        banner.setLayoutParams(bannerParams);
        //初始化WebView
        WebSettings webSettings = webView.getSettings();
        //设置WebView属性，能够执行Javascript脚本
        webSettings.setJavaScriptEnabled(true);
        //设置不可访问文件
        webSettings.setAllowFileAccess(false);
        //设置支持缩放
        webSettings.setBuiltInZoomControls(true);
        // 不阻止加载网络图片
        webSettings.setBlockNetworkImage(false);

        // setMixedContentMode exists only from API 21 (Lollipop), so older devices skip the call.
        // Compatibility mode lets an https page load some http content such as images.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //Set web view client
        webView.setWebViewClient(new webViewClient());
        refreshLayout.autoRefresh();
    }

    @Override
    protected void initData() {
        // The cart badge and total are requested only for a logged-in user; suggestions are
        // requested in every case.
        if (sp.getBoolean("is_login", false)) {
            initCarNumber();
        }
        initLike();
    }

    /**
     * Fills the cart badge and total in the bottom bar. The badge is hidden when num is the string
     * "0"; for example num "3" shows a badge reading 3. The total is shown after a ¥ sign.
     */
    private void initCarNumber() {
        ApiServiceSupport.getInstance().getUserAction().cartnum(MyApplication.Supplier_id).enqueue(new WrapperCallback<CarNumberDao>() {
            @Override
            public void onHttpFailed(String message) {
                showFailedToast(message);
            }

            @Override
            public void onSuccess(CarNumberDao data, Response response) {
                if (data.getEntity().num.equals("0")) {
                    count.setVisibility(View.GONE);
                } else {
                    count.setVisibility(View.VISIBLE);
                }
                count.setText(data.getEntity().num);
                all.setText("¥" + data.getEntity().price);
            }

            @Override
            public void onFailed(int code, String message) {
                showFailedToast(message);
            }
        });
    }

    private void initLike() {
        // Called on start and again on each tap of changeGv; every success swaps in the new list
        // and attaches a new adapter, which redraws the grid.
        ApiServiceSupport.getInstance().getUserAction().guesslike(good_id).enqueue(new WrapperCallback<GoodListDao>() {
            @Override
            public void onHttpFailed(String message) {
                showFailedToast(message);
            }

            @Override
            public void onSuccess(GoodListDao data, Response response) {
                likeData = data.getEntity();
                adapter = new MyAdapter();
                gvGood.setAdapter(adapter);
            }

            @Override
            public void onFailed(int code, String message) {
                showFailedToast(message);
            }
        });
    }

    private void initDetail() {
        // Each of the three outcomes calls finishRefresh first, so the pull-to-refresh spinner
        // stops whether the request succeeds or fails.
        ApiServiceSupport.getInstance().getUserAction().goodDetail(good_id).enqueue(new WrapperCallback<GoodDetailDao>() {
            @Override
            public void onHttpFailed(String message) {
                refreshLayout.finishRefresh();
                showFailedToast(message);
            }

            @Override
            public void onSuccess(GoodDetailDao data, Response response) {
                refreshLayout.finishRefresh();
                // The banner pages are the image list from the response, each one shown by a
                // NetworkImageHolderView. The two mipmaps are the indicator dots for the other
                // pages and the current page.
                banner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                    @Override
                    public NetworkImageHolderView createHolder() {
                        return new NetworkImageHolderView();
                    }
                }, data.getEntity().getList_img())
                        .setPageIndicator(new int[]{R.mipmap.dot_light, R.mipmap.dot_white});
                // Pages change every 2000 ms (two seconds).
                banner.startTurning(2000);

                name.setText(data.getEntity().getName());
                des.setText(data.getEntity().getSubtitle());
                price.setText("¥" + data.getEntity().getPrice());
                truePrice.setText("¥" + data.getEntity().getSuper_price());
                //0未收藏  ；1已收藏；
                if (data.getEntity().getIs_collect()==0) {
                    is_collect = 0;
                    collect.setImageResource(R.mipmap.commodity_button_collect_def);
                } else {
                    is_collect = 1;
                    collect.setImageResource(R.mipmap.commodity_button_collect_sel);
                }
                // With zero stock the add button's color turns gray and the no-buy overlay
                // appears; any positive stock uses the main color and hides the overlay.
                if (data.getEntity().inventory==0){
                    addCar.setAddEnableBgColor(getResources().getColor(R.color.gray));
                    layoutNoBuy.setVisibility(View.VISIBLE);
                }else {
                    addCar.setAddEnableBgColor(getResources().getColor(R.color.colorMain));
                    layoutNoBuy.setVisibility(View.GONE);
                }

                // Strikes through the super price so it reads as a crossed-out price beside the
                // current price.
                truePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//中间横线
                type.setText("规格: " + data.getEntity().getSpeci());
                address.setText("品牌: " + data.getEntity().getGoods_brand());
                kucun.setText("库存: " + data.getEntity().inventory);
                // The stock caps how far the button can count up; the starting count is the
                // quantity this good already has in the cart.
                addCar.setMaxCount(data.getEntity().inventory);
                addCar.setCount(data.getEntity().num);
                // For example, num 2 shows the submit button on a white bar, while num 0 hides it
                // and uses the main color, the same rule the add and delete callbacks apply.
                if (data.getEntity().num>0){
                    submit.setVisibility(View.VISIBLE);
                    layoutBgAdd.setBackgroundColor(getResources().getColor(R.color.white));
                }else {
                    submit.setVisibility(View.GONE);
                    layoutBgAdd.setBackgroundColor(getResources().getColor(R.color.colorMain));
                }
                // Forces the button to redraw with the new color, maximum and count.
                addCar.invalidate();

                // detailUrl is the detail page and specUrl the specification page. The two tab groups
                // switch between them, and the page always starts on detailUrl after a refresh.
                detailUrl = data.getEntity().getDetail_url();
                specUrl = data.getEntity().getSpecif_url();
                webView.loadUrl(detailUrl);
                // post runs after the next layout pass, so getHeight returns the real height of
                // the top section. The scroll view uses it as its switch point, and selecting the
                // detail tab scrolls to that offset.
                layoutScroll.post(new Runnable() {
                    @Override
                    public void run() {
                        layoutScrollHight = layoutScroll.getHeight();
                        Log.e("getHeight--", layoutScrollHight + "");
                        scrollView.setChangeHight(layoutScrollHight);
                    }
                });
            }

            @Override
            public void onFailed(int code, String message) {
                refreshLayout.finishRefresh();
                showFailedToast(message);
            }
        });

    }

    /**
     * Height in pixels of layoutScroll. It stays 0 until the first detail response has been laid
     * out, so the detail tab scrolls to the top before then.
     */
    private int layoutScrollHight;


    @Override
    protected void registerListener() {
        // A tap requests a fresh set of suggestions for the same good.
        changeGv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initLike();
            }
        });
        gvGood.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Opens another instance of this activity for the tapped suggestion and leaves
                // this one on the stack underneath it.
                Intent intent = new Intent(GoodDetailActivity.this, GoodDetailActivity.class);
                intent.putExtra("good_id", likeData.get(i).id);
                startActivity(intent);
            }
        });
        service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Customer service needs a logged-in user; otherwise the login prompt is shown.
                if (sp.getBoolean("is_login", false)){
                    Intent intent = new Intent(GoodDetailActivity.this, KeFuActivity.class);
                    startActivity(intent);
                }else {
                    LoginUtils.showLogin(GoodDetailActivity.this);
                }
            }
        });
        shopCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sp.getBoolean("is_login", false)) {
                    // For a logged-in user, this posts ChangeCheckEvent(2) and closes the page, so
                    // the screen that receives the event handles what the cart button shows.
                    EventBus.getDefault().post(new ChangeCheckEvent(2));
                    finish();
                }else {
                    LoginUtils.showLogin(GoodDetailActivity.this);
                }
            }
        });
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Each button's tag must be a numeric string, or parseInt throws. Tag 0 scrolls to
                // the top, and any other value scrolls to layoutScrollHight, where the detail
                // section starts.
                if (shouldListener) {
                    RadioButton selectRbtn = findViewById(i);
                    int index = Integer.parseInt(selectRbtn.getTag().toString());
                    if (index == 0) {
                        scrollView.smoothScrollTo(0, 0);
                    } else {
                        scrollView.smoothScrollTo(0, layoutScrollHight);
                    }
                }
            }
        });
        collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collecting needs a logged-in user. The icon changes at once, before the request
                // returns, while is_collect changes only when the request succeeds.
                if (sp.getBoolean("is_login", false)) {
                    //收藏或取消收藏
                    if (is_collect == 0) {
                        collect.setImageResource(R.mipmap.commodity_button_collect_sel);
                        ApiServiceSupport.getInstance().getUserAction().collect(good_id).enqueue(new WrapperCallback<None>() {
                            @Override
                            public void onHttpFailed(String message) {
                                showFailedToast(message);
                            }

                            @Override
                            public void onSuccess(None data, Response response) {
                                is_collect = 1;
                            }

                            @Override
                            public void onFailed(int code, String message) {
                                showFailedToast(message);
                            }
                        });
                    } else {
                        is_collect = 1;
                        collect.setImageResource(R.mipmap.commodity_button_collect_def);
                        ApiServiceSupport.getInstance().getUserAction().cancelcollect(good_id, null).enqueue(new WrapperCallback<None>() {
                            @Override
                            public void onHttpFailed(String message) {
                                showFailedToast(message);
                            }

                            @Override
                            public void onSuccess(None data, Response response) {
                                is_collect = 0;
                            }

                            @Override
                            public void onFailed(int code, String message) {
                                showFailedToast(message);
                            }
                        });
                    }
                }else {
                    LoginUtils.showLogin(GoodDetailActivity.this);
                }

            }
        });


        rgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Example: the user taps rb_type. The flag is set to false, then rbTypeHide is
                // checked, which fires rgTypeHide's listener; that listener sees false and
                // returns. specUrl is loaded once, and the flag is set back to true.
                if (shouldSyncType) {
                    shouldSyncType = false;
                    if (i == R.id.rb_des) {
                        rbDesHide.setChecked(true);
                        webView.loadUrl(detailUrl);
                    } else {
                        rbTypeHide.setChecked(true);
                        webView.loadUrl(specUrl);
                    }
                    shouldSyncType = true;
                }
            }
        });
        // Mirror of rgType for the floating group, using the same flag, so whichever group the
        // user taps, both groups show the same selection.
        rgTypeHide.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (shouldSyncType) {
                    shouldSyncType = false;
                    if (i == R.id.rb_des_hide) {
                        rbDes.setChecked(true);
                        webView.loadUrl(detailUrl);
                    } else {
                        rbType.setChecked(true);
                        webView.loadUrl(specUrl);
                    }
                    shouldSyncType = true;
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        addCar.setOnAddDelListener(new IOnAddDelListener() {
            @Override
            public void onAddSuccess(int i) {
                if (sp.getBoolean("is_login", false)) {
                    if (i >= 1) {
                        layoutBgAdd.setBackgroundColor(getResources().getColor(R.color.white));
                        submit.setVisibility(View.VISIBLE);
                    }
                    addCar(i);
                }else {
                    LoginUtils.showLogin(GoodDetailActivity.this);
                    addCar.setCount(0);
                }
            }

            @Override
            public void onAddFailed(int i, FailType failType) {

            }

            @Override
            public void onDelSuccess(int i) {
                if (sp.getBoolean("is_login", false)) {
                    addCar(i);
                    if (i <= 0) {
                        layoutBgAdd.setBackgroundColor(getResources().getColor(R.color.colorMain));
                        submit.setVisibility(View.GONE);
                    }
                }else {
                    LoginUtils.showLogin(GoodDetailActivity.this);
                    addCar.setCount(0);
                }
            }

            @Override
            public void onDelFaild(int i, FailType failType) {

            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the order page for a logged-in user, with no extras attached to the
                // intent.
                if (sp.getBoolean("is_login", false)){
                    Intent intent = new Intent(GoodDetailActivity.this, PayOrderActivity.class);
                    startActivity(intent);
                }else {
                    LoginUtils.showLogin(GoodDetailActivity.this);
                }
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The share popup is built anew on each tap.
                showSharePop();
            }
        });
    }

    /**
     * Text and title sent with every share. share_url is overwritten from the "share" preference
     * each time the popup opens, and becomes an empty string if that key is missing.
     */
    private String share_name="一个神奇的商城";
    private String share_title="省瓜瓜";
    private String share_url="http://www.baidu.com";

    /**
     * Dims the window to 0.7 alpha while the bottom popup is open and restores it to 1 when the
     * popup is dismissed. Each of the four platform buttons closes the popup, starts a share of
     * the app icon, text, title and URL to its platform, and then calls qiandaoAction.
     */
    private void showSharePop() {
        share_url = sp.getString("share","");
        //分享
        UMImage image=new UMImage(this,R.mipmap.app_icon);
        View view = View.inflate(GoodDetailActivity.this, R.layout.pop_showfengxiang, null);
        tvQQ = view.findViewById(R.id.pop_shared_tvQQ);
        tvWeChat = view.findViewById(R.id.pop_shared_tvWeChat);
        tvPengyou = view.findViewById(R.id.pop_shared_tvPengyou);
        tvKongjian = view.findViewById(R.id.pop_shared_tvKongjian);
        ScreenUtils.initScreen(this);
        // The popup is as wide as the screen and as tall as its content.
        final PopupWindow pw = new PopupWindow(view,
                ScreenUtils.getScreenW(), LinearLayout.LayoutParams.WRAP_CONTENT);
        pw.setFocusable(true);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.7f;
        getWindow().setAttributes(params);
        // The background drawable together with outside touch makes a tap outside the popup
        // dismiss it, and that dismissal restores the window alpha.
        pw.setBackgroundDrawable(new ColorDrawable());
        pw.setOutsideTouchable(true);
        pw.setAnimationStyle(R.style.pw_anim_style3);
        pw.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
        tvQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pw.dismiss();
                new ShareAction(GoodDetailActivity.this).setPlatform(SHARE_MEDIA.QQ).
                        withText(share_name).withTitle(share_title).withMedia(image).withTargetUrl(share_url).
                        setCallback(umShareListener).share();
                // qiandaoAction is called as soon as the share has started, without waiting for
                // umShareListener to report a result; the same holds for the three buttons below.
                qiandaoAction();
            }
        });
        tvPengyou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pw.dismiss();
                new ShareAction(GoodDetailActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).
                        withText(share_name).withTitle(share_title).withMedia(image).withTargetUrl(share_url).
                        setCallback(umShareListener).share();
                qiandaoAction();
            }
        });
        tvWeChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pw.dismiss();
                new ShareAction(GoodDetailActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).
                        withText(share_name).withTitle(share_title).withMedia(image).withTargetUrl(share_url).
                        setCallback(umShareListener).share();
                qiandaoAction();
            }
        });
        tvKongjian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pw.dismiss();
                new ShareAction(GoodDetailActivity.this).setPlatform(SHARE_MEDIA.QZONE).
                        withText(share_name).withTitle(share_title).withMedia(image).withTargetUrl(share_url).
                        setCallback(umShareListener).share();
                qiandaoAction();
            }
        });
    }

    /**
     * Reassigned from the inflated popup view every time showSharePop runs.
     */
    private TextView tvQQ;
    private TextView tvWeChat;
    private TextView tvPengyou;
    private TextView tvKongjian;

    /**
     * Shared by all four share buttons: a success or failure shows a toast, a failure also logs
     * the message when there is one, and a cancel does nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA share_media) {
            ToastUtils.showSucessToast("分享成功");

        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            ToastUtils.showFailedToast("分享失败");
            if (throwable.getMessage() != null) Log.e("throwable", throwable.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are passed to the share SDK only when data is non-null, since that SDK reads its
        // platform callbacks from the returned intent.
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 签到
     */
    private void qiandaoAction() {
        // Sends the sign-in request with the argument "2". A success shows nothing; either kind of
        // failure shows a toast.
        ApiServiceSupport.getInstance().getTaylorAction().usersign("2").enqueue(new WrapperCallback<None>() {
            @Override
            public void onHttpFailed(String message) {
                ToastUtils.showFailedToast(message);
            }

            @Override
            public void onSuccess(None data, Response response) {

            }

            @Override
            public void onFailed(int code, String message) {
                ToastUtils.showFailedToast(message);
            }
        });
    }

    /**
     * 加车
     */
    private void addCar(int carNum) {
        // Sends the absolute quantity for this good, not an increment. For example, tapping add
        // with 2 already in the cart sends "3". On error the failure is shown and the detail is
        // reloaded, so the button and the bar go back to what the server holds.
        ApiServiceSupport.getInstance().getUserAction().addCar(MyApplication.Supplier_id, good_id, String.valueOf(carNum)).enqueue(new WrapperCallback<CarNumberDao>() {
            @Override
            public void onHttpFailed(String message) {
                showFailedToast(message);
                initDetail();
            }

            @Override
            public void onSuccess(CarNumberDao data, Response response) {
                // On success the badge and total are updated by the same rule as initCarNumber,
                // and a ShopCarEvent is posted so that its subscribers can refresh their cart
                // data.
                if (data.getEntity().num.equals("0")) {
                    count.setVisibility(View.GONE);
                } else {
                    count.setVisibility(View.VISIBLE);
                }
                count.setText(data.getEntity().num);
                all.setText("¥" + data.getEntity().price);
                EventBus.getDefault().post(new ShopCarEvent());
            }

            @Override
            public void onFailed(int code, String message) {
                showFailedToast(message);
                initDetail();
            }
        });
    }

    /**
     * Holds the three child views of one grid cell, so a recycled cell is updated without calling
     * findViewById again.
     */
    class ViewHolder {
        public TextView title;
        public TextView price;
        public ImageView image;
    }

    /**
     * Reads likeData directly on every call. getItem returns null and getItemId returns 0, so the
     * grid's click listener uses the position to look up the item.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return likeData == null ? 0 : likeData.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;
            // A new cell is inflated and its holder stored in its tag only when there is no view
            // to recycle; a recycled view brings its holder back through the tag.
            if (convertView == null) {
                convertView = View.inflate(GoodDetailActivity.this, R.layout.item_good_detail, null);
                viewHolder = new ViewHolder();
                viewHolder.title = convertView.findViewById(R.id.title);
                viewHolder.price = convertView.findViewById(R.id.price);
                viewHolder.image = convertView.findViewById(R.id.image);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.title.setText(likeData.get(i).name);
            viewHolder.price.setText("¥" + likeData.get(i).price);
            // Loads the image with the application context, so the request follows the
            // application's lifecycle rather than this activity's. empty_photo is shown while
            // loading and if loading fails.
            Glide.with(MyApplication.context).load(likeData.get(i).goods_img)
                    .error(R.mipmap.empty_photo)
                    .placeholder(R.mipmap.empty_photo).into(viewHolder.image);

            return convertView;
        }
    }

    /**
     * Loads every link the page opens inside the same web view and returns true so the system does
     * not hand it to another app. This overload is called only on API 24 and later.
     */
    private class webViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            view.loadUrl(request.getUrl().toString());
            return true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }
}
