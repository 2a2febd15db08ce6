/*
 * Builds the shop's home screen: it binds the views, sets up a one-shot high-accuracy location
 * request and starts the pull-to-refresh spinner. The location callback stores latitude,
 * longitude, city and district in default shared preferences and calls initData. initData sends
 * those coordinates and the current supplier id to the main endpoint and fills the page from the
 * reply: the location and search labels, image carousel, category grid, two-title vertical ticker,
 * four product tabs and an ad image. Later refreshes, ChangeSupplierIdEvent and BackHomeEvent all
 * re-run that request. The EventBus registration made in onCreateView is undone in onDestroyView,
 * together with ButterKnife's unbind.
 */
package com.fenrimex.team.fathermarket.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.fenrimex.team.basetools.utils.ScreenUtils;
import com.fenrimex.team.basetools.utils.ToastUtils;
import com.fenrimex.team.basetools.view.MyGridView;
import com.fenrimex.team.fathermarket.R;
import com.fenrimex.team.fathermarket.activity.GoodDetailActivity;
import com.fenrimex.team.fathermarket.activity.GoodListActivity;
import com.fenrimex.team.fathermarket.activity.SearchCityActivity;
import com.fenrimex.team.fathermarket.activity.WebActivity;
import com.fenrimex.team.fathermarket.activity.YefuActivity;
import com.fenrimex.team.fathermarket.api.ApiServiceSupport;
import com.fenrimex.team.fathermarket.api.WrapperCallback;
import com.fenrimex.team.fathermarket.base.MyApplication;
import com.fenrimex.team.fathermarket.bean.Main;
import com.fenrimex.team.fathermarket.bean.MainDao;
import com.fenrimex.team.fathermarket.event.BackHomeEvent;
import com.fenrimex.team.fathermarket.event.ChangeCheckEvent;
import com.fenrimex.team.fathermarket.event.ChangeSupplierIdEvent;
import com.fenrimex.team.fathermarket.event.HideEvent;
import com.fenrimex.team.fathermarket.event.ShopCarEvent;
import com.fenrimex.team.fathermarket.view.CustomScrollView;
import com.fenrimex.team.fathermarket.view.CustomViewPager;
import com.fenrimex.team.fathermarket.view.NetworkImageHolderView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentStatePagerItemAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.taobao.library.BaseBannerAdapter;
import com.taobao.library.VerticalBannerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Response;

public class HomeFragment extends Fragment implements OnRefreshListener {

    @BindView(R.id.location)
    TextView location;
    @BindView(R.id.location_hide)
    TextView locationHide;

    @BindView(R.id.banner)
    ConvenientBanner banner;

    @BindView(R.id.gridview)
    MyGridView gridview;

    @BindView(R.id.vBanner)
    VerticalBannerView verticalBannerView;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    @BindView(R.id.scrollView)
    CustomScrollView scrollView;

    @BindView(R.id.layout_hide_search)
    LinearLayout layoutHideSearch;

    @BindView(R.id.search_title)
    TextView searchTitle;
    @BindView(R.id.search_title_hide)
    TextView searchTitleHide;

    @BindView(R.id.viewpagertab)
    SmartTabLayout viewpagertab;
    @BindView(R.id.viewpager)
    CustomViewPager viewpager;

    @BindView(R.id.ad_img)
    ImageView adImg;

    @BindView(R.id.layout_search)
    LinearLayout layoutSearch;

    @BindView(R.id.yefu)
    ImageView yefu;
    @BindView(R.id.lin_yefu)
    LinearLayout lin_yefu;
    Unbinder unbinder;
    /**
     * Created once in initView over the placeholder list; each successful load hands it a fresh
     * list through setData.
     */
    private BannerAdapter bannerAdapter;
    /**
     * Each entry holds two article titles joined by a comma, which BannerAdapter.setItem splits
     * back into its two lines.
     */
    private ArrayList<String> vAd = new ArrayList<>();
    /**
     * Stays true until initData has run once, and onRefresh does nothing while it is true. The
     * first load therefore waits for the location callback, which stores coordinates before
     * calling initData.
     */
    private Boolean first = true;
    /**
     * Kept so the grid click handler can map a cell position to its category id and name; it is
     * replaced on each successful load.
     */
    private List<Main.CatlistBean> catData = new ArrayList<>();
    private SharedPreferences sp;

    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * Passed with the permission request; onRequestPermissionsResult does not check it.
     */
    private static final int REQUEST_CODE = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_home, null);
        // Binding must come before initView and initListener, which touch the bound fields.
        unbinder = ButterKnife.bind(this, view);
        // sp must be set before initView, which reads the stored image preference, and before any
        // location answer, which writes to it.
        sp = PreferenceManager.getDefaultSharedPreferences(MyApplication.context);
        EventBus.getDefault().register(this);
        initView();
        // The client must exist before startLocation is called in either branch below.
        initLocation();
        initListener();
        // Only shows the spinner at first, because onRefresh skips loading while first is true. It
        // keeps spinning until one of initData's callbacks finishes it.
        refreshLayout.autoRefresh();
        //动态权限申请
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0才用动态权限
            int checkCameraPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
            int checkReadPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
            int checkLocationPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
            // If any of the three is missing, five permissions are requested and location is
            // started from onRequestPermissionsResult instead of here.
            if (checkCameraPermission == PackageManager.PERMISSION_GRANTED && checkReadPermission == PackageManager.PERMISSION_GRANTED && checkLocationPermission == PackageManager.PERMISSION_GRANTED) {
                mlocationClient.startLocation();//启动定位
            } else {
                requestMultiplePermissions();
            }
        }else {
            // Below Android 6.0, permissions are granted at install time, so location starts at
            // once.
            mlocationClient.startLocation();
        }

        return view;
    }

    @Subscribe
    public void onEventMainThread(ChangeSupplierIdEvent event) {
        // After the first load this reaches initData, which sends the new
        // MyApplication.Supplier_id.
        refreshLayout.autoRefresh();
    }

    /**
     * With once-location on, each startLocation call gives one callback and so one initData,
     * whether the fix succeeds or fails.
     */
    private void initLocation() {
        //初始化client
        mlocationClient = new AMapLocationClient(getActivity());
        //设置定位参数
        mLocationOption = new AMapLocationClientOption();
        // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置是否只定位一次,默认为false
        mLocationOption.setOnceLocation(true);
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                if (amapLocation != null) {
                    // Error code 0 means the fix succeeded.
                    if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                        Log.e("定位成功", amapLocation.getDistrict() + "");
                        // Values are stored as text through string concatenation, so a null city
                        // or district is saved as the word null. initData reads lat and lng back
                        // with an empty default, so a failed first fix sends empty coordinates.
                        sp.edit().putString("lat",amapLocation.getLatitude()+"").apply();
                        sp.edit().putString("lng",amapLocation.getLongitude()+"").apply();
                        sp.edit().putString("cCity",amapLocation.getCity()+"").apply();
                        sp.edit().putString("cDis",amapLocation.getDistrict()+"").apply();
                        initData();
                    } else {
                        String errText = "定位失败," + amapLocation.getErrorCode()+ ": " + amapLocation.getErrorInfo();
                        Log.e("AmapErr",errText);
                        // Error codes 12 and 13 are a refused permission and say so. On any error
                        // the page still loads with the stored coordinates.
                        if(amapLocation.getErrorCode()== 13 || amapLocation.getErrorCode()== 12){
                            //定位权限被拒绝
                            ToastUtils.showFailedToast("定位权限被拒绝");
                        }
                        initData();
                    }
                }
            }
        });
    }

    /**
     * Clears first so later pulls reload. All three callbacks finish the refresh behind a null
     * check, because the view may have been unbound while the call was in flight.
     */
    private void initData() {
        first = false;
        ApiServiceSupport.getInstance().getUserAction().main(sp.getString("lat",""),sp.getString("lng",""),MyApplication.Supplier_id)
                .enqueue(new WrapperCallback<MainDao>() {
                    @Override
                    public void onHttpFailed(String message) {
                        ToastUtils.showFailedToast(message);
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh();
                        }
                    }

                    @Override
                    public void onSuccess(final MainDao mainHttpResult, Response response) {
                        if (refreshLayout!=null){
                            refreshLayout.finishRefresh();
                        }
                        // The supplier id from the reply replaces the global and is saved with
                        // commit, so the next request and other screens use it.
                        MyApplication.Supplier_id = mainHttpResult.getEntity().getSupplier_id();
                        SharedPreferences.Editor edit = sp.edit();
                        edit.putString("supplier_id", mainHttpResult.getEntity().getSupplier_id());
                        edit.commit();
                        // The user may have left before the answer came: the view is gone and
                        // ButterKnife's unbind has cleared the bound fields.
                        if (location == null) {
                            return;
                        }
                        location.setText(mainHttpResult.getEntity().supplier_name);
                        locationHide.setText(mainHttpResult.getEntity().supplier_name);
                        searchTitle.setText(mainHttpResult.getEntity().main_ad);
                        searchTitleHide.setText(mainHttpResult.getEntity().main_ad);
                        final List<String> sAd = new ArrayList<>();
                        //图片轮播
                        for (Main.AdlistBean adlistBean : mainHttpResult.getEntity().getAdlist()) {
                            sAd.add(adlistBean.getImg());
                        }
                        // startTurning(2000) moves the carousel every 2000 ms, and the two dot
                        // images mark the current page.
                        banner.setPages(
                                new CBViewHolderCreator<NetworkImageHolderView>() {
                                    @Override
                                    public NetworkImageHolderView createHolder() {
                                        return new NetworkImageHolderView();
                                    }
                                }, sAd)
                                .setPageIndicator(new int[]{R.mipmap.dot_light, R.mipmap.dot_white})
                                .startTurning(2000);

                        banner.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                // Link type 1 treats link_url as a product id and opens its detail
                                // page; any other type opens link_url in the web screen.
                                if (mainHttpResult.getEntity().getAdlist().get(position).getLink_type() == 1) {
                                    Intent intent = new Intent(getActivity(), GoodDetailActivity.class);
                                    intent.putExtra("good_id", mainHttpResult.getEntity().getAdlist().get(position).getLink_url());
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(getActivity(), WebActivity.class);
                                    intent.putExtra("url", mainHttpResult.getEntity().getAdlist().get(position).getLink_url());
                                    intent.putExtra("title", "消息详情");
                                    startActivity(intent);
                                }
                            }
                        });
                        //分类
                        catData = mainHttpResult.getEntity().getCatlist();
                        MyAdapter myAdapter = new MyAdapter(mainHttpResult.getEntity().getCatlist());
                        gridview.setAdapter(myAdapter);
                        vAd = new ArrayList<>();
                        // Titles are paired so each ticker item shows two. With 4 titles this
                        // gives (0,1) and (2,3). With 5, the loop makes size/2 = 2 pairs, and the
                        // odd last title is then paired with title 0, giving (4,0). With 1 title,
                        // the single entry repeats it twice. With none, the list is empty.
                        if (mainHttpResult.getEntity().getArtlist().size() % 2 == 0) {
                            for (int i = 0; i < mainHttpResult.getEntity().getArtlist().size() / 2; i++) {
                                String pair = mainHttpResult.getEntity().getArtlist().get(i * 2).getTitle() + "," + mainHttpResult.getEntity().getArtlist().get(i * 2 + 1).getTitle();
                                vAd.add(pair);
                            }
                        } else {
                            Log.e("size", mainHttpResult.getEntity().getArtlist().size() / 2 + "");
                            for (int i = 0; i < mainHttpResult.getEntity().getArtlist().size() / 2; i++) {
                                String pair = mainHttpResult.getEntity().getArtlist().get(i * 2).getTitle() + "," + mainHttpResult.getEntity().getArtlist().get(i * 2 + 1).getTitle();
                                vAd.add(pair);
                            }
                            vAd.add(mainHttpResult.getEntity().getArtlist().get(mainHttpResult.getEntity().getArtlist().size() - 1).getTitle() + "," + mainHttpResult.getEntity().getArtlist().get(0).getTitle());
                        }
                        bannerAdapter.setData(vAd);
                        verticalBannerView.start();//开始滚动，开始自动播放功能
                        // All four tabs get the same goods list and differ only in type 1 to 4.
                        // The first tab also gets a random type1 from 0 to 19.
                        Bundle homeBundle = new Bundle();
                        homeBundle.putInt("type", 1);
                        Random random = new Random();
                        homeBundle.putInt("type1", random.nextInt(20));
                        homeBundle.putSerializable("data", mainHttpResult.getEntity().getGoods());
                        Bundle homeBundle1 = new Bundle();
                        homeBundle1.putInt("type", 2);
                        homeBundle1.putSerializable("data", mainHttpResult.getEntity().getGoods());
                        Bundle homeBundle2 = new Bundle();
                        homeBundle2.putInt("type", 3);
                        homeBundle2.putSerializable("data", mainHttpResult.getEntity().getGoods());
                        Bundle homeBundle3 = new Bundle();
                        homeBundle3.putInt("type", 4);
                        homeBundle3.putSerializable("data", mainHttpResult.getEntity().getGoods());
                        FragmentPagerItems fragmentPagerItems = new FragmentPagerItems(getActivity());
                        FragmentPagerItem specialItem = FragmentPagerItem.of("今日特价", HomeListFragment.class, homeBundle);
                        FragmentPagerItem recommItem = FragmentPagerItem.of("掌柜推荐", HomeListFragment.class, homeBundle1);
                        FragmentPagerItem sellingItem = FragmentPagerItem.of("人气特卖", HomeListFragment.class, homeBundle2);
                        FragmentPagerItem newItem = FragmentPagerItem.of("新品上市", HomeListFragment.class, homeBundle3);
                        fragmentPagerItems.add(specialItem);
                        fragmentPagerItems.add(recommItem);
                        fragmentPagerItems.add(sellingItem);
                        fragmentPagerItems.add(newItem);
                        FragmentStatePagerItemAdapter fragmentPagerItemAdapter = new FragmentStatePagerItemAdapter(
                                getChildFragmentManager(), fragmentPagerItems);
                        viewpager.setAdapter(fragmentPagerItemAdapter);
                        viewpagertab.setViewPager(viewpager);
                        // A limit of 4 keeps every one of the four tab pages alive when switching.
                        viewpager.setOffscreenPageLimit(4);
                        // Loads through the application context, so the request is not tied to
                        // this fragment's lifecycle; empty_photo is shown if loading fails.
                        Glide.with(MyApplication.context).load(mainHttpResult.getEntity().getAd()).error(R.mipmap.empty_photo)
                                .into(adImg);
                        // Posted after every successful load, so subscribers refresh whatever they
                        // show from the shopping cart.
                        EventBus.getDefault().post(new ShopCarEvent());
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        ToastUtils.showFailedToast(message);
                        if (refreshLayout!=null){
                            refreshLayout.finishRefresh();
                        }
                    }
                });
    }

    /**
     * Sizes the banner and scroll threshold from the screen width using integer division. For a
     * width of 1080, the banner height is 1080/4*2 = 540. With a 72 px status bar, the threshold
     * is 1080/3*2 − 72 = 648. If the status bar dimension is not found, −1 is subtracted, which
     * adds one pixel.
     */
    private void initView() {
        ScreenUtils.initScreen(getActivity());
        ViewGroup.LayoutParams params;
        params = banner.getLayoutParams();
        params.height = ScreenUtils.getScreenW() / 4 * 2;
        banner.setLayoutParams(params);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(this);
        int statusBarHeight = -1;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        scrollView.setHight(ScreenUtils.getScreenW() / 3 * 2 - statusBarHeight);

        // The single placeholder still contains a comma, so setItem's index 1 exists before real
        // data arrives, and both lines show blanks.
        vAd.add("   ,    ");
        bannerAdapter = new BannerAdapter(vAd);
        verticalBannerView.setAdapter(bannerAdapter);
        // The image is loaded only when the preference holds a non-empty value; otherwise the
        // layout's own image stays.
        if (!sp.getString("yefuimg","").equals("")){
            Glide.with(getActivity()).load(sp.getString("yefuimg","")).into(yefu);
        }
    }

    /**
     * The visible and hidden copies of the search and location labels get identical handlers, so
     * either copy works whichever one is showing.
     */
    private void initListener() {
        searchTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), GoodListActivity.class);
                intent.putExtra("isSearch", true);
                startActivity(intent);
            }
        });
        searchTitleHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), GoodListActivity.class);
                intent.putExtra("isSearch", true);
                startActivity(intent);
            }
        });

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 8, the ninth cell, posts ChangeCheckEvent(1) instead of opening a list.
                // Every other position indexes catData, which holds the same list the grid adapter
                // shows.
                if (i == 8) {
                    EventBus.getDefault().post(new ChangeCheckEvent(1));
                } else {
                    Intent intent = new Intent(getActivity(), GoodListActivity.class);
                    intent.putExtra("cat_id", catData.get(i).getId());
                    intent.putExtra("catName", catData.get(i).getName());
                    startActivity(intent);
                }
            }
        });

        lin_yefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), YefuActivity.class);
                startActivity(intent);
            }
        });

        location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SearchCityActivity.class);
                // Both location handlers pass the text of the visible label, which onSuccess keeps
                // equal to the hidden one.
                intent.putExtra("location",location.getText().toString());
                startActivity(intent);
            }
        });

        locationHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SearchCityActivity.class);
                intent.putExtra("location",location.getText().toString());
                startActivity(intent);
            }
        });
    }

    @Subscribe
    public void onEventMainThread(HideEvent hide) {
        // Shows the second search bar only when the event's hide flag is false.
        if (hide.hide) {
            layoutHideSearch.setVisibility(View.GONE);
        } else {
            layoutHideSearch.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the bound fields, which is why the network callbacks check
        // refreshLayout and location for null.
        unbinder.unbind();
        // Pairs with the register in onCreateView, so each new view registers exactly once and
        // events stop after the view is gone.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Feeds the vertical ticker; each item is a "first,second" string from vAd.
     */
    public class BannerAdapter extends BaseBannerAdapter<String> {
        private List<String> mDatas;

        public BannerAdapter(List<String> data) {
            super(data);
        }

        //创建View,刷新时也用的这
        @Override
        public View getView(VerticalBannerView parent) {
            // A new row is inflated for every call, including when the list is refreshed.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner, null);
            return view;
        }

        //绑定View
        @Override
        public void setItem(View view, String news) {
            TextView new1 = view.findViewById(R.id.news1);
            TextView new2 = view.findViewById(R.id.news2);
            // For "Sale,New arrivals", the first line shows Sale and the second shows New
            // arrivals; a string without a comma would have no index 1.
            new1.setText(news.split(",")[0]);
            new2.setText(news.split(",")[1]);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every ticker row opens the same screen, whichever titles it shows.
                    Intent intent = new Intent(getActivity(), YefuActivity.class);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Returns 0 when the system dimension is missing, unlike initView's inline version, which
     * falls back to −1.
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = this.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Ignores pulls until the location callback has run the first load.
        if (!first) {
            initData();
        }
    }

    /**
     * Caches one cell's title and image views on its tag, so recycled cells skip findViewById.
     */
    class ViewHolder {
        public TextView title;
        public ImageView image;

    }

    /**
     * Backs the category grid with the list it was given, without copying it; a null list shows
     * zero cells.
     */
    private class MyAdapter extends BaseAdapter {

        private List<Main.CatlistBean> datas = new ArrayList<>();

        public MyAdapter(List<Main.CatlistBean> catlist) {
            datas = catlist;
        }

        @Override
        public int getCount() {

            return datas == null ? 0 : datas.size();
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
            ViewHolder viewHolder;
            // A recycled cell already carries its holder in its tag from the branch above.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.picture_item, null);
                viewHolder = new ViewHolder();
                viewHolder.title = convertView.findViewById(R.id.title);
                viewHolder.image = convertView.findViewById(R.id.image);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // A category named "0" is shown with a fixed label instead of its name.
            if (datas.get(position).getName().equals("0")) {
                viewHolder.title.setText("更多");
            } else {
                viewHolder.title.setText(datas.get(position).getName());
            }

            // empty_photo is shown both while the image loads and if loading fails.
            Glide.with(getActivity()).load(datas.get(position).getImg()).error(R.mipmap.empty_photo)
                            .placeholder(R.mipmap.empty_photo).into(viewHolder.image);

            return convertView;
        }
    }

    @Subscribe
    public void onEventMainThread(BackHomeEvent event) {//返回首页更新
        // Reloads the page whenever the app returns to the home tab.
        refreshLayout.autoRefresh();
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestMultiplePermissions() {
        // Asks for five permissions, which is more than the three checked in onCreateView, so a
        // user missing only one of those three is asked for all five.
        String[] permissions = {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA,
                Manifest.permission.CALL_PHONE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        requestPermissions(permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Neither the request code nor the grant results are checked.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getActivity().getPackageManager();

            // Location starts whatever the answer, and nothing is asked again: a refused location
            // comes back from the client as error 12 or 13, and the page then loads with the
            // stored coordinates.
            mlocationClient.startLocation();//启动定位
        }
    }

}
