/*
 * Shows one order, identified by the order_id intent extra, and lets the customer act on it
 * according to its status. loadDatas fetches the order and initStatus fills the header, address,
 * delivery, goods list and totals. It then uses order_status to pick which action buttons show and
 * whether the map shows the courier. Cancelling, paying by balance and a successful Alipay payment
 * each post a FinishPayEvent, and the subscriber reloads the order so the screen moves to its new
 * status. The details field stays null until a load succeeds, and every click handler except back
 * and help reloads instead of acting while it is null.
 */
package com.fenrimex.team.fathermarket.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alipay.sdk.app.PayTask;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.bumptech.glide.Glide;
import com.fenrimex.team.basetools.ali.PayResult;
import com.fenrimex.team.basetools.utils.ScreenUtils;
import com.fenrimex.team.basetools.utils.ToastUtils;
import com.fenrimex.team.basetools.view.MyListView;
import com.fenrimex.team.fathermarket.R;
import com.fenrimex.team.fathermarket.api.ApiServiceSupport;
import com.fenrimex.team.fathermarket.api.WrapperCallback;
import com.fenrimex.team.fathermarket.base.BaseActivity;
import com.fenrimex.team.fathermarket.base.MyApplication;
import com.fenrimex.team.fathermarket.bean.LoginDao;
import com.fenrimex.team.fathermarket.bean.None;
import com.fenrimex.team.fathermarket.bean.OrderDetailsDao;
import com.fenrimex.team.fathermarket.bean.PayOrderDao;
import com.fenrimex.team.fathermarket.bean.WxPay;
import com.fenrimex.team.fathermarket.event.FinishPayEvent;
import com.fenrimex.team.fathermarket.utils.AMapUtil;
import com.fenrimex.team.fathermarket.utils.WxPayConfig;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Response;

/**
 * Implements OnMapLoadedListener so that setUpMap can register the activity itself. onMapLoaded
 * then adjusts the map's UI settings once the map is ready.
 */
public class OrderDetailsActivity extends BaseActivity implements AMap.OnMapLoadedListener {

    @BindView(R.id.back)
    ImageView back;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.right)
    TextView right;

    @BindView(R.id.help)
    TextView help;

    /**
     * Headline status text. initStatus colors it red for statuses 0 and 8 and black for statuses 1
     * to 7.
     */
    @BindView(R.id.status)
    TextView tvstatus;

    /**
     * Secondary line under the status. For statuses 3 to 5 it ends with the courier's server_name.
     */
    @BindView(R.id.statusjiehsi)
    TextView statusjiehsi;

    /**
     * Shows the timestamp that matches the current status: created_at for 0, pay_time for 1,
     * sup_time for 2, ser_time for 3, arr_time for 4, start_time for 5, finish_time for 6 and 7,
     * and cancel_time for 8.
     */
    @BindView(R.id.curtime)
    TextView curtime;

    @BindView(R.id.lianxiren)
    TextView lianxiren;

    @BindView(R.id.dizhi)
    TextView dizhi;

    @BindView(R.id.peisongyuan)
    TextView peisongyuan;

    @BindView(R.id.peisongfanshi)
    TextView peisongfanshi;

    @BindView(R.id.peisongtime)
    TextView peisongtime;

    /**
     * Root layout, used only as the anchor view that showHelpPop needs for showAtLocation.
     */
    @BindView(R.id.layout_parent)
    LinearLayout layoutParent;

    @BindView(R.id.peisongfei)
    TextView peisongfei;

    @BindView(R.id.amount)
    TextView amount;

    /**
     * Goods list, filled by a MyAdapter that initStatus creates on each load.
     */
    @BindView(R.id.mlv)
    MyListView mlv;

    @BindView(R.id.dingdanhao)
    TextView dingdanhao;

    @BindView(R.id.xiadantime)
    TextView xiadantime;

    @BindView(R.id.beizhu)
    TextView beizhu;

    /**
     * quxiao through goumai are the action buttons. initStatus sets each one's visibility per
     * status, and registerListener attaches their handlers.
     */
    @BindView(R.id.quxiao)
    TextView quxiao;

    @BindView(R.id.zhifu)
    TextView zhifu;

    @BindView(R.id.tousu)
    TextView tousu;

    @BindView(R.id.pingjia)
    TextView pingjia;

    @BindView(R.id.kanpingjia)
    TextView kanpingjia;

    @BindView(R.id.lianxi)
    TextView lianxi;

    @BindView(R.id.goumai)
    TextView goumai;

    /**
     * Created in initView and used only by pay() when pay_type is 2.
     */
    private IWXAPI api;

    /**
     * Also looked up by hand in getIntentData, because mapView.onCreate needs savedInstanceState
     * and only that method receives it.
     */
    @BindView(R.id.mapView)
    TextureMapView mapView;

    /**
     * Tapping it opens OrderStatusActivity for this order.
     */
    @BindView(R.id.lingengduo)
    LinearLayout lingengduo;

    /**
     * Taken from mapView once, in initData. initStatus uses it for markers and registerListener
     * for map clicks, so both need initData to have run first.
     */
    private AMap aMap;
    /**
     * Copied from each successful order load; showHelpPop puts them into its popup.
     */
    private String tip_jishi, tip_kuaisu, tip_xuanshi;

    /**
     * Sets the layout before anything else, because findViewById for mapView only works once the
     * content view exists.
     */
    @Override
    protected void getIntentData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_orderdetails);
        // getStringExtra returns null when the extra is absent, which replaces the field's
        // empty-string default.
        order_id = getIntent().getStringExtra("order_id");
        mapView = findViewById(R.id.mapView);
        mapView.onCreate(savedInstanceState);

    }

    @Override
    protected void loadXml() {

    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);

        // pay() registers the same app id string again just before it sends a WeChat request.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        right.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        // The null check means the map is fetched and its listener set only once, even if initData
        // runs again.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }

        loadDatas();
    }

    /**
     * Runs whenever a FinishPayEvent reaches this subscriber. cancelAction, the balance branch of
     * pay and the Alipay success path all post one, so each ends in a fresh loadDatas.
     */
    @Subscribe
    public void onEventMainThread(FinishPayEvent event) {
        loadDatas();
    }

    private String order_id = "";

    /**
     * Shows the loading dialog, fetches the order by order_id and, on success, renders it through
     * initStatus. Both failure callbacks dismiss the dialog and show the server or network
     * message, and they leave details unchanged.
     */
    private void loadDatas() {
        dialog.show();
        ApiServiceSupport.getInstance().getTaylorAction().orderDetails(order_id).enqueue(new WrapperCallback<OrderDetailsDao>() {
            @Override
            public void onSuccess(OrderDetailsDao orderDetailsDao, Response response) {
                dialog.dismiss();
                // details is assigned before initStatus so that click handlers act on the order
                // now shown. After a failed first load it stays null and the buttons keep
                // reloading.
                details = orderDetailsDao.getEntity();
                initStatus(details);
                tip_jishi = orderDetailsDao.getEntity().tip_jishi;
                tip_kuaisu = orderDetailsDao.getEntity().tip_kuaisu;
                tip_xuanshi = orderDetailsDao.getEntity().tip_xuanshi;
            }

            @Override
            public void onHttpFailed(String message) {
                dialog.dismiss();
                showFailedToast(message);
            }

            @Override
            public void onFailed(int code, String message) {
                dialog.dismiss();
                showFailedToast(message);
            }
        });
    }

    private void initStatus(OrderDetailsDao.OrderDetails details) {
        peisongfei.setText("￥" + details.shipping_fee);
        amount.setText("￥" + details.order_amount);
        peisongtime.setText(details.start_time);
        // MyAdapter reads the datas field on each call rather than holding its own copy. Assigning
        // datas after the adapter is created, but before setAdapter, still shows the new list.
        MyAdapter adapter = new MyAdapter();
        datas = details.goods_list;
        mlv.setAdapter(adapter);

        dingdanhao.setText(details.order_sn);
        xiadantime.setText(details.created_at);
        beizhu.setText(details.remark);

        lianxiren.setText(details.address_id.consignee + "   " + details.address_id.mobile);
        // The address parts are joined with no separator and "号" is appended to build_no. For
        // example, build_no "12" ends the line with "12号".
        dizhi.setText(details.address_id.province + details.address_id.city + details.address_id.district + details.address_id.address + details.address_id.build_no + "号");
        peisongyuan.setText(details.server_name);
        peisongtime.setText(details.start_time);

        // Only 1 and 2 have their own labels; any other value, such as 0 or 3, falls into the last
        // branch and is labelled 快速配送. shipping_id is shown in brackets after each label.
        int peitype = details.shipping_type;
        if (peitype == 1) {
            peisongfanshi.setText("及时配送" + "(" + details.shipping_id + ")");
        } else if (peitype == 2) {
            peisongfanshi.setText("选时配送" + "(" + details.shipping_id + ")");
        } else {
            peisongfanshi.setText("快速配送" + "(" + details.shipping_id + ")");
        }

        // The switch has no default branch. A status outside 0 to 8 leaves the buttons, status
        // texts and map visibility as the layout or the previous load left them.
        int status = details.order_status;
        switch (status) {
            // Awaiting payment: only zhifu and quxiao show, and curtime shows when the order was
            // created.
            case 0:
                zhifu.setVisibility(View.VISIBLE);
                quxiao.setVisibility(View.VISIBLE);
                lianxi.setVisibility(View.GONE);
                tousu.setVisibility(View.GONE);
                pingjia.setVisibility(View.GONE);
                kanpingjia.setVisibility(View.GONE);
                goumai.setVisibility(View.GONE);

                tvstatus.setText("等待支付");
                tvstatus.setTextColor(getResources().getColor(R.color.red));
                statusjiehsi.setText("逾期支付订单将被取消");
                curtime.setText(details.created_at);

                mapView.setVisibility(View.GONE);
                break;
            // Paid but not yet accepted by the merchant: the order can still be cancelled but no
            // longer paid.
            case 1:
                zhifu.setVisibility(View.GONE);
                quxiao.setVisibility(View.VISIBLE);
                lianxi.setVisibility(View.GONE);
                tousu.setVisibility(View.GONE);
                pingjia.setVisibility(View.GONE);
                kanpingjia.setVisibility(View.GONE);
                goumai.setVisibility(View.GONE);
                tvstatus.setText("订单已支付");
                tvstatus.setTextColor(getResources().getColor(R.color.colorTextBlack));
                statusjiehsi.setText("等待商家接单");
                curtime.setText(details.pay_time);

                mapView.setVisibility(View.GONE);
                break;
            // Merchant accepted: cancelling is no longer offered, and lianxi appears so the
            // customer can call supplier_mobile.
            case 2:
                zhifu.setVisibility(View.GONE);
                quxiao.setVisibility(View.GONE);
                lianxi.setVisibility(View.VISIBLE);
                tousu.setVisibility(View.GONE);
                pingjia.setVisibility(View.GONE);
                kanpingjia.setVisibility(View.GONE);
                goumai.setVisibility(View.GONE);
                tvstatus.setText("商家已接单");
                tvstatus.setTextColor(getResources().getColor(R.color.colorTextBlack));
                statusjiehsi.setText("商品准备中");
                curtime.setText(details.sup_time);

                mapView.setVisibility(View.GONE);

                break;
            // Courier accepted the order; statusjiehsi names the courier.
            case 3:
                zhifu.setVisibility(View.GONE);
                quxiao.setVisibility(View.GONE);
                lianxi.setVisibility(View.VISIBLE);
                tousu.setVisibility(View.GONE);
                pingjia.setVisibility(View.GONE);
                kanpingjia.setVisibility(View.GONE);
                goumai.setVisibility(View.GONE);
                tvstatus.setText("配送员已接单");
                tvstatus.setTextColor(getResources().getColor(R.color.colorTextBlack));
                statusjiehsi.setText("配送员正在赶往商家，配送员:" + details.server_name);
                curtime.setText(details.ser_time);

                mapView.setVisibility(View.GONE);
                break;
            // Courier has reached the store; the buttons are the same as in statuses 2 and 3.
            case 4:
                zhifu.setVisibility(View.GONE);
                quxiao.setVisibility(View.GONE);
                lianxi.setVisibility(View.VISIBLE);
                tousu.setVisibility(View.GONE);
                pingjia.setVisibility(View.GONE);
                kanpingjia.setVisibility(View.GONE);
                goumai.setVisibility(View.GONE);
                tvstatus.setText("配送员已到店");
                tvstatus.setTextColor(getResources().getColor(R.color.colorTextBlack));
                statusjiehsi.setText("正在取货，配送员:" + details.server_name);
                curtime.setText(details.arr_time);

                mapView.setVisibility(View.GONE);
                break;
            // Courier has picked up the goods. This is the only status that shows the map.
            case 5:
                zhifu.setVisibility(View.GONE);
                quxiao.setVisibility(View.GONE);
                lianxi.setVisibility(View.VISIBLE);
                tousu.setVisibility(View.GONE);
                pingjia.setVisibility(View.GONE);
                kanpingjia.setVisibility(View.GONE);
                goumai.setVisibility(View.GONE);
                tvstatus.setText("配送员已取货");
                tvstatus.setTextColor(getResources().getColor(R.color.colorTextBlack));
                statusjiehsi.setText("正在为您配送，配送员:" + details.server_name);
                curtime.setText(details.start_time);


                mapView.setVisibility(View.VISIBLE);

                // The courier's position comes from server_lat and server_lng and is converted to
                // a map LatLng through AMapUtil.
                final LatLonPoint lp = new LatLonPoint(details.server_lat, details.server_lng);
                aMap.addMarker(new MarkerOptions().position(AMapUtil.convertToLatLng(lp))
                        .snippet("")
                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.order_icon_location)))
                        .setTitle("当前位置");

                // Centers the camera on the same courier coordinates at zoom level 16, with
                // animation.
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(details.server_lat, details.server_lng), 16));
                break;
            // Completed and not yet rated: tousu, pingjia and goumai show.
            case 6:
                zhifu.setVisibility(View.GONE);
                quxiao.setVisibility(View.GONE);
                lianxi.setVisibility(View.GONE);
                tousu.setVisibility(View.VISIBLE);
                pingjia.setVisibility(View.VISIBLE);
                kanpingjia.setVisibility(View.GONE);
                goumai.setVisibility(View.VISIBLE);
                tvstatus.setText("订单完成");
                tvstatus.setTextColor(getResources().getColor(R.color.colorTextBlack));
                statusjiehsi.setText("订单配送完成，欢迎再次选购");
                curtime.setText(details.finish_time);

                mapView.setVisibility(View.GONE);
                break;
            // Completed like status 6, but kanpingjia replaces pingjia; the status texts are
            // identical.
            case 7:
                zhifu.setVisibility(View.GONE);
                quxiao.setVisibility(View.GONE);
                lianxi.setVisibility(View.GONE);
                tousu.setVisibility(View.VISIBLE);
                pingjia.setVisibility(View.GONE);
                kanpingjia.setVisibility(View.VISIBLE);
                goumai.setVisibility(View.VISIBLE);
                tvstatus.setText("订单完成");
                tvstatus.setTextColor(getResources().getColor(R.color.colorTextBlack));
                statusjiehsi.setText("订单配送完成，欢迎再次选购");
                curtime.setText(details.finish_time);

                mapView.setVisibility(View.GONE);
                break;
            // Cancelled: only goumai remains, so the order can be placed again.
            case 8:
                zhifu.setVisibility(View.GONE);
                quxiao.setVisibility(View.GONE);
                lianxi.setVisibility(View.GONE);
                tousu.setVisibility(View.GONE);
                pingjia.setVisibility(View.GONE);
                kanpingjia.setVisibility(View.GONE);
                goumai.setVisibility(View.VISIBLE);
                tvstatus.setText("订单已取消");
                tvstatus.setTextColor(getResources().getColor(R.color.red));
                statusjiehsi.setText("您的订单已取消成功");
                curtime.setText(details.cancel_time);

                mapView.setVisibility(View.GONE);
                break;

        }

    }

    /**
     * Registers this activity so that onMapLoaded runs once the map has loaded.
     */
    private void setUpMap() {
        aMap.setOnMapLoadedListener(this);// 设置amap加载成功事件监听器

    }

    /**
     * Goods of the loaded order, replaced on each load by initStatus and read by MyAdapter.
     */
    private List<OrderDetailsDao.OrderDetails.GoodList> datas = new ArrayList<OrderDetailsDao.OrderDetails.GoodList>();

    /**
     * Last successfully loaded order, null until the first success. Click handlers use null to
     * mean "reload instead".
     */
    private OrderDetailsDao.OrderDetails details;

    /**
     * Calls aMap.setOnMapClickListener, so aMap must already have been set by initData.
     */
    @Override
    protected void registerListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showHelpPop();
            }
        });

        // Passes the order's id, courier name, image, server_login and finish_time to
        // PingJiaActivity.
        pingjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (details == null) {
                    loadDatas();
                } else {
                    Intent intent = new Intent(OrderDetailsActivity.this, PingJiaActivity.class);
                    intent.putExtra("order_id", details.id);
                    intent.putExtra("server_name", details.server_name);
                    intent.putExtra("server_img", details.server_img);
                    intent.putExtra("server_login", details.server_login);
                    intent.putExtra("finish_time", details.finish_time);
                    startActivity(intent);
                }
            }
        });

        // Opens UserLocationActivity with the courier's coordinates as strings. For example, 39.9
        // is passed as "39.9" through the "" concatenation.
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (details == null) {
                    loadDatas();
                } else {
                    Intent intent = new Intent(OrderDetailsActivity.this, UserLocationActivity.class);
                    intent.putExtra("lat", "" + details.server_lat);
                    intent.putExtra("lng", "" + details.server_lng);
                    startActivity(intent);
                }
            }
        });

        // Same extras as pingjia, but opens PingJiaLookActivity.
        kanpingjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (details == null) {
                    loadDatas();
                } else {
                    Intent intent = new Intent(OrderDetailsActivity.this, PingJiaLookActivity.class);
                    intent.putExtra("order_id", details.id);
                    intent.putExtra("server_name", details.server_name);
                    intent.putExtra("server_img", details.server_img);
                    intent.putExtra("server_login", details.server_login);
                    intent.putExtra("finish_time", details.finish_time);
                    startActivity(intent);
                }
            }
        });

        lingengduo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (details == null) {
                    loadDatas();
                } else {
                    Intent intent = new Intent(OrderDetailsActivity.this, OrderStatusActivity.class);
                    intent.putExtra("order_id", details.id);
                    startActivity(intent);
                }
            }
        });

        // Asks before dialling supplier_mobile. The confirm listener reads details again when
        // tapped, so it uses whatever order was loaded last.
        lianxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (details == null) {
                    loadDatas();
                } else {
                    new SweetAlertDialog(OrderDetailsActivity.this, SweetAlertDialog.NORMAL_TYPE)
                            .setTitleText("拨打电话")
                            .setContentText("是否拨打:" + details.supplier_mobile)
                            .setConfirmText("确定")
                            .setCancelText("取消")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();

                                    // ACTION_DIAL only opens the dialer with the number filled in.
                                    // No call is placed without the user.
                                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + details.supplier_mobile));
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            })
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            })
                            .show();
                }
            }
        });

        // Confirms with a warning dialog; only the confirm button calls cancelAction.
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (details == null) {
                    loadDatas();
                } else {
                    new SweetAlertDialog(OrderDetailsActivity.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("是否取消该订单")
                            .setConfirmText("确     定")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                    cancelAction();
                                }
                            })
                            .setCancelText("取     消")
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                }
                            })
                            .show();
                }
            }
        });
        // First step of paying: loadInfo fetches the balance, which then opens the payment popup.
        zhifu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (details == null) {
                    loadDatas();
                } else {
                    loadInfo();
                }
            }
        });

        // The complaint number is read from the default SharedPreferences key "telephone", both
        // for the prompt and again when confirmed.
        tousu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (details == null) {
                    loadDatas();
                } else {
                    new SweetAlertDialog(OrderDetailsActivity.this, SweetAlertDialog.NORMAL_TYPE)
                            .setTitleText("拨打投诉电话")
                            .setContentText("是否拨打:" + PreferenceManager.getDefaultSharedPreferences(OrderDetailsActivity.this).getString("telephone", ""))
                            .setConfirmText("确定")
                            .setCancelText("取消")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();

                                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + PreferenceManager.getDefaultSharedPreferences(OrderDetailsActivity.this).getString("telephone", "")));
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            })
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            })
                            .show();
                }
            }
        });

        // Reorders through PayOrderActivity with again set to true. It passes the order_id field,
        // which pay() may have replaced with the server's order_id.
        goumai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (details == null) {
                    loadDatas();
                } else {
                    Intent intent = new Intent(OrderDetailsActivity.this, PayOrderActivity.class);
                    intent.putExtra("order_id", order_id);
                    intent.putExtra("again", true);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Asks the server to cancel order_id without showing the loading dialog. On success it posts
     * FinishPayEvent so that loadDatas redraws the order as cancelled.
     */
    private void cancelAction() {
        ApiServiceSupport.getInstance().getTaylorAction().cancelOrder(order_id).enqueue(new WrapperCallback<None>() {
            @Override
            public void onSuccess(None none, Response response) {
                ToastUtils.showSucessToast("取消订单成功");
                EventBus.getDefault().post(new FinishPayEvent());
            }

            @Override
            public void onHttpFailed(String message) {
                ToastUtils.showFailedToast(message);
            }

            @Override
            public void onFailed(int code, String message) {
                ToastUtils.showFailedToast(message);
            }
        });
    }

    /**
     * Shows the three delivery tips in a centered popup. Until loadDatas has succeeded the tips
     * are null, and the popup shows empty fields.
     */
    private void showHelpPop() {
        View view = View.inflate(this, R.layout.pop_help, null);
        TextView tv_jishi = view.findViewById(R.id.tip_jishi);
        TextView tv_kuaisu = view.findViewById(R.id.tip_kuaisu);
        TextView tv_xuanshi = view.findViewById(R.id.tip_xuanshi);
        TextView close = view.findViewById(R.id.close);
        // Called before getScreenW is read below.
        ScreenUtils.initScreen(this);

        tv_jishi.setText(tip_jishi);
        tv_kuaisu.setText(tip_kuaisu);
        tv_xuanshi.setText(tip_xuanshi);
        // Width is three quarters of the screen, divided first with integer arithmetic. A 1080 px
        // screen gives 1080 / 4 = 270, times 3 = 810; 1082 px also gives 810.
        final PopupWindow pw = new PopupWindow(view, ScreenUtils.getScreenW() / 4 * 3, ViewGroup.LayoutParams.WRAP_CONTENT);
        pw.setFocusable(true);
        pw.setAnimationStyle(R.style.pw_anim_style3);
        // A background drawable together with setFocusable lets the back key and outside touches
        // dismiss the popup.
        pw.setBackgroundDrawable(new BitmapDrawable());
        //设置背景透明度
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Dims the whole activity window while the popup is open. The dismiss listener below sets
        // it back to fully opaque.
        params.alpha = 0.6f;
        getWindow().setAttributes(params);

        pw.showAtLocation(layoutParent, Gravity.CENTER, 0, 0);
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //恢复背景透明度
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pw.dismiss();
            }
        });

    }

    /**
     * The map view is told about resume, pause and destroy, as the map SDK requires for its
     * rendering and resources.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * Runs once the map has loaded, as registered in setUpMap.
     */
    @Override
    public void onMapLoaded() {
        aMap.getUiSettings().setZoomControlsEnabled(false);// 设置默认缩放按钮是否显示
        // A negative bottom margin moves the map logo 100 pixels down, past the bottom edge of the
        // view.
        aMap.getUiSettings().setLogoBottomMargin(-100);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

    }

    /**
     * Fetches the user's info only to get the current balance, then opens the payment popup. On
     * failure it shows a toast and no popup.
     */
    private void loadInfo() {
        ApiServiceSupport.getInstance().getUserAction().userinfo().enqueue(new WrapperCallback<LoginDao>() {
            @Override
            public void onSuccess(LoginDao loginDao, Response response) {
                // Kept as the server's string; showPayPop parses it with Double.valueOf.
                yue1 = loginDao.getEntity().balance;
                showPayPop();
            }

            @Override
            public void onHttpFailed(String message) {
                ToastUtils.showFailedToast(message);
            }

            @Override
            public void onFailed(int code, String message) {
                ToastUtils.showFailedToast(message);
            }
        });
    }

    /**
     * Adapter over the datas field. It has one row per goods entry, and each row's id is its
     * position.
     */
    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Each call inflates item_ordergoods, stores its views in a ViewHolder tag, and fills them
         * from the goods entry at this position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (holder == null) {
                holder = new ViewHolder();
                convertView = View.inflate(OrderDetailsActivity.this, R.layout.item_ordergoods, null);
                holder.img = convertView.findViewById(R.id.img);
                holder.name = convertView.findViewById(R.id.name);
                holder.jiesao = convertView.findViewById(R.id.jiesao);
                holder.fen = convertView.findViewById(R.id.fen);
                holder.price = convertView.findViewById(R.id.price);
                holder.count = convertView.findViewById(R.id.count);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.name.setText(datas.get(position).goods_name);
            holder.jiesao.setText(datas.get(position).subtitle);
            holder.fen.setText(datas.get(position).speci);
            // Price and count get fixed prefixes. For example, goods_price "9.90" and goods_num 2
            // show as "￥9.90" and "×2".
            holder.price.setText("￥" + datas.get(position).goods_price);
            holder.count.setText("×" + datas.get(position).goods_num);
            // Glide loads goods_img into the row's image view, tied to this activity's lifecycle.
            Glide.with(OrderDetailsActivity.this).load(datas.get(position).goods_img).into(holder.img);


            return convertView;
        }

        class ViewHolder {
            TextView name;
            TextView jiesao;
            TextView fen;
            TextView price;
            TextView count;
            ImageView img;

            LinearLayout layout;
        }

    }

    //支付部分
    private String pay_amount, integral;
    /**
     * Payment method sent to the server: 1 runs Alipay, 2 runs WeChat, and 3 is the layout_yue
     * option, which needs no client SDK.
     */
    private int pay_type = 1;
    /**
     * Balance string written by loadInfo. Its "0" default parses to 0.0 and disables the balance
     * option.
     */
    private String yue1 = "0";

    /**
     * Builds the payment method popup at the bottom of the screen. The three options are mutually
     * exclusive, each click sets pay_type to match, and sure closes the popup and calls pay().
     */
    private void showPayPop() {
        View view = View.inflate(this, R.layout.pop_pay, null);
        LinearLayout layout_yue = view.findViewById(R.id.layout_yue);
        LinearLayout layout_zfb = view.findViewById(R.id.layout_zfb);
        LinearLayout layout_weixin = view.findViewById(R.id.layout_weixin);
        final CheckBox cb_yue = view.findViewById(R.id.cb_yue);
        final CheckBox cb_zhifubao = view.findViewById(R.id.cb_zhifubao);
        final CheckBox cb_weixin = view.findViewById(R.id.cb_weixin);

        // Alipay is checked by default, and pay_type is set back to 1 to match it.
        cb_zhifubao.setChecked(true);
        pay_type = 1;

        TextView tv_yue = view.findViewById(R.id.tv_yue);
        TextView sure = view.findViewById(R.id.sure);

        ScreenUtils.initScreen(this);

        // Double.toString formats the shown balance. For example, "0" shows as 余额¥0.0 and disables
        // the option; "12.5" shows as 余额¥12.5 and leaves it enabled.
        Double yue = Double.valueOf(yue1);
        tv_yue.setText("余额¥" + yue);
        if (yue == 0) {
            cb_yue.setEnabled(false);
            // setOnClickListener below makes layout_yue clickable again. It is setEnabled(false)
            // that keeps a zero balance from being chosen.
            layout_yue.setClickable(false);
            layout_yue.setEnabled(false);
        }

        final PopupWindow pw = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pw.setFocusable(true);
        pw.setAnimationStyle(R.style.pw_anim_style3);
        pw.setBackgroundDrawable(new BitmapDrawable());

        //设置背景透明度
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Same dimming as the help popup, undone by the dismiss listener.
        params.alpha = 0.6f;
        getWindow().setAttributes(params);

        pw.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //恢复背景透明度
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });

        // Each option handler sets pay_type and checks only its own box, so at most one method is
        // selected at a time.
        layout_yue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pay_type = 3;
                cb_yue.setChecked(true);
                cb_weixin.setChecked(false);
                cb_zhifubao.setChecked(false);
            }
        });

        layout_zfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pay_type = 1;
                cb_yue.setChecked(false);
                cb_weixin.setChecked(false);
                cb_zhifubao.setChecked(true);
            }
        });

        layout_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pay_type = 2;
                cb_yue.setChecked(false);
                cb_weixin.setChecked(true);
                cb_zhifubao.setChecked(false);
            }
        });

        // Dismissing first restores the window's opacity before pay() shows the loading dialog.
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                pw.dismiss();
                pay();
            }
        });

    }


    /**
     * Tags the Alipay result message so that mHandler can tell it apart from other messages.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Asks the server to create a payment for order_id with the chosen pay_type, then completes it
     * according to that type. Failures dismiss the dialog and show the message.
     */
    private void pay() {
        dialog.show();
        ApiServiceSupport.getInstance().getUserAction().orderPay(order_id, pay_type + "").enqueue(new WrapperCallback<PayOrderDao>() {

            @Override
            public void onSuccess(final PayOrderDao payOrderDao, Response response) {
                dialog.dismiss();
                // The server's order_id replaces the current one and is used by later calls such
                // as goumai and loadDatas.
                order_id = payOrderDao.getEntity().order_id;
                pay_amount = payOrderDao.getEntity().pay_amount;
                integral = payOrderDao.getEntity().integral;

                if (pay_type == 1) {
                    // PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread.
                    // The result string is then passed to mHandler.
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // 构造PayTask 对象
                            PayTask alipay = new PayTask(OrderDetailsActivity.this);
                            // 调用支付接口，获取支付结果
                            String result = alipay.pay(payOrderDao.getEntity().alinfo, true);

                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        }
                    };
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                } else if (pay_type == 2) {
                    // The order id, amount and integral go into static fields on WxPayConfig,
                    // where they outlive this call.
                    WxPayConfig.order_id = order_id;
                    WxPayConfig.pay_amount = pay_amount;
                    WxPayConfig.integral = integral;
                    WxPay wePay = payOrderDao.getEntity().wxinfo;
                    PayReq req = new PayReq();
                    req.appId = wePay.appid;
                    req.partnerId = wePay.partnerid;
                    req.prepayId = wePay.prepayid;
                    // The WeChat SDK expects this fixed package value rather than a value from the
                    // server.
                    req.packageValue = "Sign=WXPay";
                    req.nonceStr = wePay.noncestr;
                    req.timeStamp = wePay.timestamp;
                    req.sign = wePay.sign;
                    req.extData = "app data";
                    api.registerApp("YOUR_WECHAT_APP_ID");
                    api.sendReq(req);
                    MyApplication.WX_Pay_Way = 0;
                } else {
                    // Balance payment (pay_type 3) is settled by the server call itself, so this
                    // branch only posts FinishPayEvent to reload the order.
                    EventBus.getDefault().post(new FinishPayEvent());
                }
            }

            @Override
            public void onHttpFailed(String message) {
                dialog.dismiss();
                ToastUtils.showFailedToast(message);
            }

            @Override
            public void onFailed(int code, String message) {
                dialog.dismiss();
                ToastUtils.showFailedToast(message);
            }
        });

    }

    /**
     * Created while the activity is constructed, so its messages are handled on the thread that
     * built the activity. That lets the Alipay result update the UI after the background payment
     * thread finishes.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult parses the raw Alipay result string, and only its status code
                    // decides which message is shown.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils.showSucessToast("支付成功");

                        // Posting FinishPayEvent reloads the order, which should now show as paid.
                        EventBus.getDefault().post(new FinishPayEvent());
                    } else {
                        // “8000”代表支付结果确认中
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(OrderDetailsActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值判断为支付失败
                            Toast.makeText(OrderDetailsActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                }

            }
        }

        ;
    };

}
