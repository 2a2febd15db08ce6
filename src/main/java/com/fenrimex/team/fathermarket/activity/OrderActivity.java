/*
 * Lists the user's orders in five tabs and pays for a chosen order. Each tab is an OrderFragment
 * given a status string from "0" to "4", in tab order. An OrderPayEvent supplies the order id, and
 * the current balance is then fetched. A bottom sheet lets the user choose Alipay, WeChat or
 * balance, and pay() asks the server to pay the order with that type. Alipay runs on a worker
 * thread and reports through mHandler, WeChat sends a PayReq through the IWXAPI, and a balance
 * payment or an Alipay success posts FinishPayEvent.
 */
package com.fenrimex.team.fathermarket.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alipay.sdk.app.PayTask;
import com.fenrimex.team.basetools.ali.PayResult;
import com.fenrimex.team.basetools.utils.ScreenUtils;
import com.fenrimex.team.basetools.utils.ToastUtils;
import com.fenrimex.team.fathermarket.R;
import com.fenrimex.team.fathermarket.api.ApiServiceSupport;
import com.fenrimex.team.fathermarket.api.WrapperCallback;
import com.fenrimex.team.fathermarket.base.BaseActivity;
import com.fenrimex.team.fathermarket.base.MyApplication;
import com.fenrimex.team.fathermarket.bean.LoginDao;
import com.fenrimex.team.fathermarket.bean.PayOrder;
import com.fenrimex.team.fathermarket.bean.PayOrderDao;
import com.fenrimex.team.fathermarket.bean.WxPay;
import com.fenrimex.team.fathermarket.event.FinishPayEvent;
import com.fenrimex.team.fathermarket.event.OrderPayEvent;
import com.fenrimex.team.fathermarket.fragment.OrderFragment;
import com.fenrimex.team.fathermarket.utils.WxPayConfig;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Response;

public class OrderActivity extends BaseActivity {

    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.viewpagertab)
    SmartTabLayout viewpagertab;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    private List<String> datas = new ArrayList<>();
    /**
     * Tab to open first, read from the "index" extra; it defaults to 0, the "全部" tab.
     */
    int index = 0;

    @Override
    protected void getIntentData(Bundle savedInstanceState) {
        index = getIntent().getIntExtra("index", 0);
    }

    @Override
    protected void loadXml() {
        setContentView(R.layout.activity_order);
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        // Creates the IWXAPI that pay() later registers and sends WeChat requests through, so it
        // must exist before any payment.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");

    }

    @Override
    protected void initData() {
        title.setText("我的订单");

        datas.add("全部");
        datas.add("已下单");
        datas.add("配送中");
        datas.add("待评价");
        datas.add("已评价");
        FragmentPagerItems items = new FragmentPagerItems(this);
        // The tab's position becomes its status string, e.g. i = 2 gives the tab "配送中" the status
        // "2".
        for (int i = 0; i < datas.size(); i++) {
            Bundle bundle = new Bundle();
            bundle.putString("status", "" + i);
            items.add(FragmentPagerItem.of(datas.get(i), OrderFragment.class, bundle));
        }
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getSupportFragmentManager
                (), items);

        viewpager.setAdapter(adapter);
        viewpagertab.setViewPager(viewpager);
        // Keeps up to 3 pages alive on each side of the current one. From page 2 all five tabs
        // stay alive; from page 0, pages 1 to 3 do.
        viewpager.setOffscreenPageLimit(3);
        // ViewPager clamps the index to the page range, so an out-of-range extra opens the first
        // or last tab.
        viewpager.setCurrentItem(index);
    }

    /**
     * Stores the event's order id before loading the balance, because pay() sends order_id once
     * the user confirms the sheet.
     */
    @Subscribe
    public void onEventMainThread(OrderPayEvent event) {
        order_id = event.id;
        loadInfo();

    }

    /**
     * 获取余额
     */
    private void loadInfo() {
        // The sheet opens only after the balance arrives. Either failure shows a toast and no
        // sheet appears.
        ApiServiceSupport.getInstance().getUserAction().userinfo().enqueue(new WrapperCallback<LoginDao>() {
            @Override
            public void onHttpFailed(String message) {
                ToastUtils.showFailedToast(message);
            }

            @Override
            public void onSuccess(LoginDao loginDao, Response response) {
                // Kept as the server's string; showPayPop parses it.
                yue1 = loginDao.getEntity().balance;

                showPayPop();
            }

            @Override
            public void onFailed(int code, String message) {
                ToastUtils.showFailedToast(message);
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

    /**
     * Set from OrderPayEvent, then replaced by the order_id the server returns from orderPay.
     */
    private String order_id;
    private IWXAPI api;
    /**
     * 1 = Alipay, 2 = WeChat, 3 = balance; sent to orderPay as a string. Each opening of the sheet
     * sets it back to 1, matching the Alipay box checked there.
     */
    private int pay_type = 1;
    /**
     * Starts at "0", which parses to zero and disables the balance row if no value has been
     * fetched.
     */
    private String yue1 = "0";
    /**
     * Both pay_amount and integral come from the orderPay response and are only passed on in the
     * WeChat path.
     */
    private String pay_amount;
    private String integral;

    /**
     * Inflates a new sheet on each call and resets the choice to Alipay. It dims the activity
     * window while the sheet is open, and each row sets pay_type. Confirm closes the sheet and
     * calls pay().
     */
    private void showPayPop() {
        View view = View.inflate(this, R.layout.pop_pay, null);

        LinearLayout layout_yue = view.findViewById(R.id.layout_yue);
        LinearLayout layout_zfb = view.findViewById(R.id.layout_zfb);
        LinearLayout layout_weixin = view.findViewById(R.id.layout_weixin);

        final CheckBox cb_yue = view.findViewById(R.id.cb_yue);
        final CheckBox cb_zhifubao = view.findViewById(R.id.cb_zhifubao);
        final CheckBox cb_weixin = view.findViewById(R.id.cb_weixin);
        cb_zhifubao.setChecked(true);
        pay_type = 1;

        TextView tv_yue = view.findViewById(R.id.tv_yue);
        TextView sure = view.findViewById(R.id.sure);

        ScreenUtils.initScreen(this);

        // A balance string that is not numeric makes Double.valueOf throw NumberFormatException.
        // For example, "12.50" gives 12.5 and shows as "余额¥12.5".
        Double yue = Double.valueOf(yue1);
        tv_yue.setText("余额\u00a5" + yue);
        if (yue == 0) {
            // setEnabled(false) on the row is what stops its listener from firing, because
            // setOnClickListener below makes the row clickable again.
            cb_yue.setEnabled(false);
            layout_yue.setClickable(false);
            layout_yue.setEnabled(false);
        }

        // The sheet spans the full width and is only as tall as its content.
        final PopupWindow pw = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // Focus plus the non-null background set next let a touch outside the sheet, or the back
        // key, dismiss it.
        pw.setFocusable(true);

        pw.setAnimationStyle(R.style.pw_anim_style3);//设置动画
        pw.setBackgroundDrawable(new BitmapDrawable());

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Dims the whole activity window to 60% while the sheet is showing.
        params.alpha = 0.6f;//0.0-1.0
        getWindow().setAttributes(params);

        pw.showAtLocation(view, Gravity.BOTTOM, 0, 0);

        // pw消失后恢复透明度
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });

        // Each row sets pay_type and checks only its own box, so exactly one of the three stays
        // checked.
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

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing first restores the window alpha before pay() shows the loading
                // dialog.
                pw.dismiss();
                pay();
            }
        });
    }

    /**
     * 支付
     */
    private void pay() {
        // pay_type is sent as a string, e.g. WeChat gives "2".
        dialog.show();
        ApiServiceSupport.getInstance().getUserAction().orderPay(order_id, "" + pay_type)
                .enqueue(new WrapperCallback<PayOrderDao>() {
                    @Override
                    public void onHttpFailed(String message) {
                        dialog.dismiss();
                        ToastUtils.showFailedToast(message);
                    }

                    @Override
                    public void onSuccess(final PayOrderDao payOrderDao, Response response) {
                        dialog.dismiss();
                        // Keeps the order id, amount and integral from the response; the WeChat
                        // branch needs all three.
                        order_id = payOrderDao.getEntity().order_id;
                        pay_amount = payOrderDao.getEntity().pay_amount;
                        integral = payOrderDao.getEntity().integral;

                        if (pay_type == 1) {
                            // PayTask.pay blocks until the Alipay flow returns, so it runs on its
                            // own thread. The result string reaches the main thread through
                            // mHandler with SDK_PAY_FLAG.
                            Runnable payRunnable = new Runnable() {

                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(OrderActivity.this);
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
                            // Copied into static fields, which outlive this activity instance.
                            WxPayConfig.order_id = order_id;
                            WxPayConfig.pay_amount = pay_amount;
                            WxPayConfig.integral = integral;

                            WxPay wePay = payOrderDao.getEntity().wxinfo;
                            PayReq req = new PayReq();
                            req.appId = wePay.appid;
                            req.partnerId = wePay.partnerid;
                            req.prepayId = wePay.prepayid;
                            // "Sign=WXPay" is the fixed package value for WeChat app payment; the
                            // other fields come straight from the server's wxinfo.
                            req.packageValue = "Sign=WXPay";
                            req.nonceStr = wePay.noncestr;
                            req.timeStamp = wePay.timestamp;
                            req.sign = wePay.sign;
                            req.extData = "app data";
                            // The app id is registered with the IWXAPI just before the request is
                            // sent.
                            api.registerApp("YOUR_WX_APP_ID");
                            api.sendReq(req);
                            MyApplication.WX_Pay_Way = 0;
                        } else {
                            //余额支付
                            EventBus.getDefault().post(new FinishPayEvent());
                        }
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        dialog.dismiss();
                        ToastUtils.showFailedToast(message);
                    }
                });
    }

    /**
     * Message code that marks an Alipay result in mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // Parses the raw string returned by PayTask.pay. Only the status code decides
                    // the outcome: success posts FinishPayEvent, the pending code only shows a
                    // notice, and any other code shows a failure toast.
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {

                        ToastUtils.showSucessToast("支付成功");
                        EventBus.getDefault().post(new FinishPayEvent());
                    } else {
                        // “8000”代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(OrderActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值判断为支付失败
                            Toast.makeText(OrderActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
}
