/*
 * Builds and pays for a shop order. initData loads an order preview, either from cart items with
 * toOrder or by re-buying an earlier order with againBuy, and fills the address, goods rows and
 * fee labels; in parallel it caches the user's balance and points in preferences. The delivery
 * rows and the points switch change shared state (ship_type, shipping_fee, count_fee) and then
 * call initPrice, which redraws the total and sets allScore. The pay button needs an address id
 * and opens a popup to choose pay_type. pay() then submits with submitorder or againpay, sending
 * "4" as the pay type when allScore is set. Alipay runs on a worker thread and reports to
 * mHandler, WeChat hands off through WxPayConfig and BackHomeEvent, and balance or all-points
 * orders go straight to PaySuccessActivity.
 */
package com.fenrimex.team.fathermarket.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alipay.sdk.app.PayTask;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.fenrimex.team.basetools.ali.PayResult;
import com.fenrimex.team.basetools.utils.ScreenUtils;
import com.fenrimex.team.fathermarket.R;
import com.fenrimex.team.fathermarket.api.ApiServiceSupport;
import com.fenrimex.team.fathermarket.api.WrapperCallback;
import com.fenrimex.team.fathermarket.base.BaseActivity;
import com.fenrimex.team.fathermarket.base.MyApplication;
import com.fenrimex.team.fathermarket.bean.AddressList;
import com.fenrimex.team.fathermarket.bean.GoodList;
import com.fenrimex.team.fathermarket.bean.LoginDao;
import com.fenrimex.team.fathermarket.bean.PayOrder;
import com.fenrimex.team.fathermarket.bean.PayOrderDao;
import com.fenrimex.team.fathermarket.bean.TimeList;
import com.fenrimex.team.fathermarket.bean.TimeListDao;
import com.fenrimex.team.fathermarket.bean.ToOrder;
import com.fenrimex.team.fathermarket.bean.ToOrderDao;
import com.fenrimex.team.fathermarket.bean.WxPay;
import com.fenrimex.team.fathermarket.event.BackHomeEvent;
import com.fenrimex.team.fathermarket.event.GetAddressEvent;
import com.fenrimex.team.fathermarket.event.ShopCarEvent;
import com.fenrimex.team.fathermarket.utils.WxPayConfig;
import com.kyleduo.switchbutton.SwitchButton;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Response;

/**
 * Fills in the BaseActivity hooks getIntentData, loadXml, initView, initData and registerListener.
 * The fields dialog, sp and editor and the toast helpers are used here without being declared, so
 * they come from BaseActivity.
 */
public class PayOrderActivity extends BaseActivity {

    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.help)
    TextView help;
    @BindView(R.id.layout_no_address)
    LinearLayout layoutNoAddress;
    @BindView(R.id.address_name)
    TextView addressName;
    @BindView(R.id.address)
    TextView address;
    @BindView(R.id.layout_address)
    LinearLayout layoutAddress;
    @BindView(R.id.cb_jishi)
    CheckBox cbJishi;
    @BindView(R.id.tv_jishi)
    TextView tvJishi;
    @BindView(R.id.layout_jishi)
    LinearLayout layoutJishi;
    @BindView(R.id.cb_kuaisu)
    CheckBox cbKuaisu;
    @BindView(R.id.tv_kuaisu)
    TextView tvKuaisu;
    @BindView(R.id.layout_kuaisu)
    LinearLayout layoutKuaisu;
    @BindView(R.id.cb_xuanshi)
    CheckBox cbXuanshi;
    @BindView(R.id.tv_xuanshi)
    TextView tvXuanshi;
    @BindView(R.id.layout_xuanshi)
    LinearLayout layoutXuanshi;
    @BindView(R.id.layout_good)
    LinearLayout layoutGood;
    @BindView(R.id.ship_money)
    TextView shipMoney;
    @BindView(R.id.good_money)
    TextView goodMoney;
    @BindView(R.id.all_money)
    TextView allMoney;
    @BindView(R.id.remark)
    EditText remark;
    @BindView(R.id.pay)
    TextView pay;
    @BindView(R.id.layout_pay)
    LinearLayout layoutPay;
    @BindView(R.id.layout_scroll)
    ScrollView layoutScroll;
    @BindView(R.id.layout_parent)
    LinearLayout layoutParent;
    @BindView(R.id.scroll)
    TextView scroll;
    @BindView(R.id.scroll_switch)
    SwitchButton scrollSwitch;
    /**
     * Sent as a string with every submit. The layoutJishi row sets 1, the layoutKuaisu row sets 3,
     * and a confirmed pick in showTimeList sets 2. The start value 1 matches cbJishi, which
     * initView checks.
     */
    private int ship_type = 1;          //配送方式
    /**
     * The branches in pay() read 1 as Alipay, 2 as WeChat and anything else as balance. showPayPop
     * sets it back to 1 each time it opens. The all-points submits ignore it and send "4".
     */
    private int pay_type = 1;           //支付方式
    /**
     * Read from the intent and passed to toOrder and to all four submit calls, againpay included.
     */
    private String cart_id;             //购物车ID
    /**
     * Starts as the intent extra that againBuy and againpay are called with. Every successful
     * submit overwrites it with the returned id, which is the one passed to PaySuccessActivity or
     * WxPayConfig.
     */
    private String order_id;            //订单ID 支付成功返回
    /**
     * Holds the fee of the chosen delivery type: timely_fee after a load or a layoutJishi click,
     * quick_fee after layoutKuaisu, and 0 after a time slot is picked. A successful load sets it
     * together with price, so initPrice never reads it as null.
     */
    private Double shipping_fee;        //配送费
    /**
     * Stays null until a load succeeds. initPrice unboxes it, so until toOrder or againBuy has
     * returned it leaves the total as it is.
     */
    private Double price;               //商品费用
    /**
     * Set only when a slot is confirmed in showTimeList and sent unchanged with every submit.
     * Choosing another delivery row later does not clear it, so it keeps the last picked id.
     */
    private String xuanshiId;           //选时送ID 如果选择选时送时请求参数中需带上
    /**
     * These three tips are copied from the loaded order and shown by showHelpPop. They are null
     * until a load succeeds.
     */
    private String tip_jishi;           //即时送帮助信息
    private String tip_kuaisu;          //快速达帮助信息
    private String tip_xuanshi;         //选时送帮助信息
    /**
     * Created in initView. Only the WeChat branches of pay() use it, calling registerApp and then
     * sendReq.
     */
    private IWXAPI api;

    /**
     * Replaced with the loaded value. Because it starts at 0.00 and not null, a delivery click
     * before loading puts zero into shipping_fee; initPrice then returns early because price is
     * still null.
     */
    private Double quick_fee = 0.00;       //快速达配送费
    private Double timely_fee = 0.00;       //即时送配送费
    /**
     * Points deduction in money, worked out as integral / 100 * beishu while scrollSwitch is on
     * and 0.00 when it is off. Example: 250 points with beishu 2 gives 250 / 100 * 2 = 5.0.
     */
    private Double count_fee = 0.00;       //积分抵用

    /**     * 关于积分的功能     */
    private String integral;        // 订单返回的积分
    /**
     * Parsed in initView from the preference "beishu", default "1". The same factor is used for
     * the points label in the userinfo callback and for count_fee, so the two amounts match.
     */
    private Double beishu;          // 积分抵用倍率

    /**
     * One "start--end" string per TimeList, filled on the first layoutXuanshi click. Index i here
     * and index i in timeDatas come from the same response entry, which is how showTimeList turns
     * a picked row back into an id.
     */
    private List<String> timeList = new ArrayList<>();  //时间段
    private List<TimeList> timeDatas = new ArrayList<>();  //时间段

    /**
     * scrollSwitch sets it, and it is sent as "0" or "1" with every submit.
     */
    private int is_scoll = 0;           //是否使用积分0 不使用 1使用

    /**
     * From the intent extra "again". When true, initData uses againBuy and pay uses againpay
     * instead of toOrder and submitorder, and a failed load closes the screen.
     */
    private boolean again = false;   //是否再次购买

    /**  支付宝相关   */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Built with the no-argument Handler constructor while the activity object is created, so it
     * is tied to the main thread's looper. The Alipay thread posts its raw result here, so the
     * toasts and activity starts run on the main thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult splits the raw string that PayTask.pay returned. Only the status
                    // code decides which branch runs.
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为"9000"则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Success forwards the order_id, pay_amount and integral that pay()'s
                        // onSuccess stored, then closes this screen.
                        showShortToast("支付成功");
                        Intent intent = new Intent(PayOrderActivity.this, PaySuccessActivity.class);
                        intent.putExtra("order_id", order_id);
                        intent.putExtra("pay_amount",pay_amount);        //支付金额
                        intent.putExtra("integral",integral);        //积分

                        startActivity(intent);
                        finish();
                    } else {
                        // Both non-success results hide the loading dialog. "8000" only shows a
                        // toast and keeps the screen open. Any other status shows a toast through
                        // the application context and closes the screen.
                        dialog.dismiss();
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(PayOrderActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的其他错误
                            Toast.makeText(MyApplication.context, "支付失败", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * Set by initPrice when the points deduction covers goods plus shipping. pay() then submits
     * with pay type "4" and skips the payment SDKs.
     */
    private boolean allScore = false;
    /**
     * Set from the submit response and forwarded to PaySuccessActivity or WxPayConfig.
     */
    private String pay_amount;

    @Override
    protected void getIntentData(Bundle savedInstanceState) {
        // getStringExtra gives null for a missing extra. In practice the cart flow supplies
        // cart_id and the re-buy flow supplies order_id, so the other one stays null.
        cart_id = getIntent().getStringExtra("cart_id");
        order_id = getIntent().getStringExtra("order_id");
        again = getIntent().getBooleanExtra("again", false);
    }

    @Override
    protected void loadXml() {
        setContentView(R.layout.activity_pay_order);
        // Binds the @BindView fields right after the layout is set, so every view field is usable
        // from initView on.
        ButterKnife.bind(this);
    }

    @Override
    protected void initView() {
        title.setText("订单配送至");
        // Sets the shared static MyApplication.WX_Pay_Way to 1 each time this screen is built.
        MyApplication.WX_Pay_Way = 1;
        api = WXAPIFactory.createWXAPI(PayOrderActivity.this, "YOUR_WECHAT_APP_ID");

        // Arrival hints are the current time plus 90 minutes for the jishi row and plus 30 for
        // kuaisu, formatted by getTime. They are computed once and do not update while the screen
        // stays open.
        tvJishi.setText("预计送达时间" + getTime(90));
        tvKuaisu.setText("预计送达时间" + getTime(30));
        // Checking cbJishi and showing its time matches the start value ship_type = 1.
        cbJishi.setChecked(true);
        tvJishi.setVisibility(View.VISIBLE);

        // Double.valueOf throws NumberFormatException if the stored text is not a number. A
        // missing key gives "1", so the deduction equals points / 100.
        beishu = Double.valueOf(sp.getString("beishu", "1"));

    }



    @Subscribe
    public void onEventMainThread(GetAddressEvent event) {
        layoutAddress.setVisibility(View.VISIBLE);
        layoutNoAddress.setVisibility(View.GONE);
        addressShow = event.addressShow;
        addressName.setText(addressShow.consignee + "    " + addressShow.mobile);
        address.setText(addressShow.province + addressShow.city + addressShow.district +
                addressShow.address + addressShow.build_no);
    }

    @Subscribe
    public void onEventMainThread(BackHomeEvent event) {
        finish();
    }

    /**
     * Null until an address event arrives or a load succeeds. A load always builds one even when
     * the order has no address, so the pay button's check on id is what blocks paying without one.
     */
    private AddressList.AddressShow addressShow;

    @Override
    protected void initData() {
        // The two branches differ in the call they make, in that a re-buy failure closes the
        // screen, and in that only the re-buy branch disables the jishi and xuanshi rows from
        // is_time and is_when.
        if (again) {
            // The userinfo request below is sent right after this one, and either callback may
            // hide the shared dialog first.
            dialog.show();
            ApiServiceSupport.getInstance().getTaylorAction().againBuy(order_id).enqueue(new WrapperCallback<ToOrderDao>() {
                @Override
                public void onHttpFailed(String message) {
                    dialog.dismiss();
                    showFailedToast(message);
                    finish();
                }

                @Override
                public void onSuccess(final ToOrderDao toOrderDao, Response response) {
                    dialog.dismiss();
                    // The address block is shown only when the address has a consignee; otherwise
                    // the no-address row invites the user to pick one.
                    if (toOrderDao.getEntity().address != null && toOrderDao.getEntity().address.consignee != null) {
                        layoutAddress.setVisibility(View.VISIBLE);
                        layoutNoAddress.setVisibility(View.GONE);
                        addressName.setText(toOrderDao.getEntity().address.consignee + "    " + toOrderDao.getEntity().address.mobile);
                        address.setText(toOrderDao.getEntity().address.province + toOrderDao.getEntity().address.city +
                                toOrderDao.getEntity().address.district + toOrderDao.getEntity().address.address + toOrderDao.getEntity().address.build_no);
                    } else {
                        layoutAddress.setVisibility(View.GONE);
                        layoutNoAddress.setVisibility(View.VISIBLE);
                    }

                    AddressList   addressList= new AddressList();
                    // AddressShow is an inner class, so it needs an enclosing AddressList
                    // instance. The id is copied whenever address exists, even without a
                    // consignee, and stays null when address is null.
                    addressShow = addressList.new AddressShow();
                    if (toOrderDao.getEntity().address != null) {
                        addressShow.id = toOrderDao.getEntity().address.id;
                    }

                    // The fees arrive as text. Double.valueOf throws on null or non-numeric
                    // values. Delivery starts as jishi, so shipping_fee takes timely_fee.
                    timely_fee = Double.valueOf(toOrderDao.getEntity().timely_fee);
                    quick_fee = Double.valueOf(toOrderDao.getEntity().quick_fee);
                    shipping_fee = timely_fee;
                    for (GoodList good : toOrderDao.getEntity().list) {
                        // Each GoodList becomes one inflated row appended to layoutGood. Glide
                        // shows empty_photo when the image cannot load.
                        @SuppressLint("InflateParams") View view = View.inflate(PayOrderActivity.this, R.layout.item_order_good, null);
                        TextView name = view.findViewById(R.id.name);
                        TextView des = view.findViewById(R.id.des);
                        TextView type = view.findViewById(R.id.type);
                        // This local TextView hides the Double field price only inside the loop.
                        // The assignment after the loop goes to the field again.
                        TextView price = view.findViewById(R.id.price);
                        TextView count = view.findViewById(R.id.count);
                        ImageView img = view.findViewById(R.id.img);
                        name.setText(good.goods_name);
                        des.setText(good.subtitle);
                        type.setText(good.speci);
                        count.setText("×" + good.goods_num);
                        price.setText("¥" + good.price);
                        Glide.with(MyApplication.context)
                                .load(good.goods_img)
                                .error(R.mipmap.empty_photo)
                                .into(img);
                        layoutGood.addView(view);
                    }
                    // A flag other than 1 disables the row and its checkbox. A disabled view does
                    // not perform clicks, so its delivery listener cannot run.
                    if (toOrderDao.getEntity().is_support != 1) {
                        cbKuaisu.setEnabled(false);
                        layoutKuaisu.setClickable(false);
                        layoutKuaisu.setEnabled(false);
                    }
                    if (toOrderDao.getEntity().is_time != 1) {
                        cbJishi.setEnabled(false);
                        layoutJishi.setClickable(false);
                        layoutJishi.setEnabled(false);
                    }
                    if (toOrderDao.getEntity().is_when != 1) {
                        cbXuanshi.setEnabled(false);
                        layoutXuanshi.setClickable(false);
                        layoutXuanshi.setEnabled(false);
                    }
                    // Once the field is non-null, initPrice stops returning early. The fee label
                    // shows the server's raw text here, while later row clicks show the parsed
                    // Double, for example "5.0".
                    price = Double.valueOf(toOrderDao.getEntity().price);
                    shipMoney.setText("¥" + toOrderDao.getEntity().timely_fee);
                    goodMoney.setText("¥" + toOrderDao.getEntity().price);
                    // Giving focus to the ScrollView and posting the scroll until after the new
                    // rows are laid out leaves the screen at its top.
                    layoutScroll.setFocusable(true);
                    layoutScroll.setFocusableInTouchMode(true);
                    layoutScroll.requestFocus();
                    layoutScroll.post(new Runnable() {
                        @Override
                        public void run() {
                            layoutScroll.smoothScrollTo(0, 0);
                        }
                    });
                    tip_jishi = toOrderDao.getEntity().tip_jishi;
                    tip_kuaisu = toOrderDao.getEntity().tip_kuaisu;
                    tip_xuanshi = toOrderDao.getEntity().tip_xuanshi;
                    // Reprices with whatever count_fee already holds, so a points switch turned on
                    // before the load finished is counted.
                    initPrice();
                }

                @Override
                public void onFailed(int code, String message) {
                    dialog.dismiss();
                    showFailedToast(message);
                    finish();
                }
            });
        } else {
            dialog.show();
            // The cart preview needs the shop's Supplier_id and the cart_id from the intent.
            ApiServiceSupport.getInstance().getUserAction().toOrder(MyApplication.Supplier_id, cart_id).enqueue(new WrapperCallback<ToOrderDao>() {
                @Override
                public void onHttpFailed(String message) {
                    // In the cart flow a failed load hides the dialog and shows why; the screen stays
                    // with no goods and a null price.
                    dialog.dismiss();
                    showFailedToast(message);
                }
                @Override
                public void onSuccess(final ToOrderDao toOrderDao, Response response) {
                    dialog.dismiss();
                    if (toOrderDao.getEntity().address != null && toOrderDao.getEntity().address.consignee != null) {
                        layoutAddress.setVisibility(View.VISIBLE);
                        layoutNoAddress.setVisibility(View.GONE);
                        addressName.setText(toOrderDao.getEntity().address.consignee + "    " + toOrderDao.getEntity().address.mobile);
                        address.setText(toOrderDao.getEntity().address.province + toOrderDao.getEntity().address.city +
                                toOrderDao.getEntity().address.district + toOrderDao.getEntity().address.address + toOrderDao.getEntity().address.build_no);
                    } else {
                        layoutAddress.setVisibility(View.GONE);
                        layoutNoAddress.setVisibility(View.VISIBLE);
                    }
                    AddressList   addressList= new AddressList();
                    addressShow = addressList.new AddressShow();
                    if (toOrderDao.getEntity().address != null) {
                        addressShow.id = toOrderDao.getEntity().address.id;
                    }

                    timely_fee = Double.valueOf(toOrderDao.getEntity().timely_fee);
                    quick_fee = Double.valueOf(toOrderDao.getEntity().quick_fee);
                    shipping_fee = timely_fee;

                    // Only is_support is checked in this flow. The jishi and xuanshi rows stay
                    // enabled whatever the response says.
                    if (toOrderDao.getEntity().is_support != 1) {
                        cbKuaisu.setEnabled(false);
                        layoutKuaisu.setClickable(false);
                        layoutKuaisu.setEnabled(false);
                    }
                    for (GoodList good : toOrderDao.getEntity().list) {
                        @SuppressLint("InflateParams") View view = View.inflate(PayOrderActivity.this, R.layout.item_order_good, null);
                        TextView name = view.findViewById(R.id.name);
                        TextView des = view.findViewById(R.id.des);
                        TextView type = view.findViewById(R.id.type);
                        TextView price = view.findViewById(R.id.price);
                        TextView count = view.findViewById(R.id.count);
                        ImageView img = view.findViewById(R.id.img);
                        name.setText(good.goods_name);
                        des.setText(good.subtitle);
                        type.setText(good.speci);
                        count.setText("×" + good.goods_num);
                        price.setText("¥" + good.price);
                        Glide.with(MyApplication.context)
                                .load(good.goods_img)
                                .error(R.mipmap.empty_photo)
                                .into(img);
                        layoutGood.addView(view);
                    }
                    // Same as the re-buy branch: setting the field lets the initPrice call at the
                    // end of this callback produce a total.
                    price = Double.valueOf(toOrderDao.getEntity().price);
                    shipMoney.setText("¥" + toOrderDao.getEntity().timely_fee);
                    goodMoney.setText("¥" + toOrderDao.getEntity().price);
                    layoutScroll.setFocusable(true);
                    layoutScroll.setFocusableInTouchMode(true);
                    layoutScroll.requestFocus();
                    layoutScroll.post(new Runnable() {
                        @Override
                        public void run() {
                            layoutScroll.smoothScrollTo(0, 0);
                        }
                    });
                    tip_jishi = toOrderDao.getEntity().tip_jishi;
                    tip_kuaisu = toOrderDao.getEntity().tip_kuaisu;
                    tip_xuanshi = toOrderDao.getEntity().tip_xuanshi;
                    initPrice();
                }

                @Override
                public void onFailed(int code, String message) {
                    dialog.dismiss();
                    showFailedToast(message);
                }
            });
        }


/**
 * 获取用户信息
 * */
        ApiServiceSupport.getInstance().getUserAction().userinfo().enqueue(new WrapperCallback<LoginDao>() {
            @Override
            public void onHttpFailed(String message) {
                dialog.dismiss();
                showFailedToast(message);
            }
            @Override
            public void onSuccess(LoginDao loginDao, Response response) {
                // This request runs at the same time as the order load. Its failures only show a
                // toast and never close the screen.
                dialog.dismiss();
                // The cached balance is what showPayPop later shows and checks, and the cached
                // integral is what the points switch reads when toggled.
                editor.putString("balance", loginDao.getEntity().balance);
                editor.putString("integral", loginDao.getEntity().integral);
                editor.apply();
                // The label uses the same formula as count_fee. Example: 250 points with beishu 1
                // gives 250 / 100 * 1 = 2.5 yuan.
                scroll.setText("可用积分" + sp.getString("integral", "0") + "分,可抵扣" +
                        Double.parseDouble(sp.getString("integral", "0"))/100 * beishu  + "元");
            }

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
            public void onClick(View v) {
                onBackPressed();
            }
        });
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHelpPop();
            }
        });
        layoutJishi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each delivery row follows the same steps: set ship_type, leave only its own
                // checkbox and time label on, copy its fee into shipping_fee, and reprice.
                ship_type = 1;
                cbJishi.setChecked(true);
                tvJishi.setVisibility(View.VISIBLE);
                cbKuaisu.setChecked(false);
                tvKuaisu.setVisibility(View.GONE);
                cbXuanshi.setChecked(false);
                tvXuanshi.setVisibility(View.GONE);
                shipMoney.setText("¥" + String.valueOf(timely_fee));
                shipping_fee = timely_fee;
                initPrice();
            }
        });
        layoutKuaisu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Kuaisu maps to ship_type 3, not 2. Value 2 is what a confirmed time slot sets in
                // showTimeList.
                ship_type = 3;
                cbJishi.setChecked(false);
                tvJishi.setVisibility(View.GONE);
                cbKuaisu.setChecked(true);
                tvKuaisu.setVisibility(View.VISIBLE);
                cbXuanshi.setChecked(false);
                tvXuanshi.setVisibility(View.GONE);
                shipMoney.setText("¥" + String.valueOf(quick_fee));
                shipping_fee = quick_fee;
                initPrice();
            }
        });
        layoutXuanshi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slots are fetched only while timeList is empty, and later clicks reuse them. If
                // the server returns no slots, the list stays empty and every click requests
                // again. Clicking this row alone does not change the delivery type; only a
                // confirmed pick does.
                if (timeList.size() == 0) {
                    dialog.show();
                    ApiServiceSupport.getInstance().getUserAction().selecttime().enqueue(new WrapperCallback<TimeListDao>() {
                        @Override
                        public void onHttpFailed(String message) {
                            dialog.dismiss();
                            showFailedToast(message);
                        }
                        @Override
                        public void onSuccess(TimeListDao timeListDao, Response response) {
                            dialog.dismiss();
                            // timeList is still empty here, so after the loop its indexes line up
                            // with timeDatas.
                            timeDatas = timeListDao.getEntity();
                            for (TimeList slot : timeListDao.getEntity()) {
                                timeList.add(slot.start + "--" + slot.end);
                            }
                            showTimeList();
                        }

                        @Override
                        public void onFailed(int code, String message) {
                            dialog.dismiss();
                            showFailedToast(message);
                        }
                    });
                } else {
                    showTimeList();
                }
            }
        });
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // addressShow exists after any successful load, so this check in practice depends
                // on the id. Without it, pay() would send a null address id.
                if (addressShow != null && addressShow.id != null) {
                    showPayPop();
                } else {
                    showWarningToast("地址不得为空");
                }
            }
        });

        scrollSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The points are read from preferences at toggle time. A value cached later by
                // userinfo is only used after the switch is toggled again.
                if (isChecked) {
                    is_scoll = 1;
                    count_fee = Double.parseDouble(sp.getString("integral", "0"))/100 * beishu;
                    initPrice();
                }else {
                    is_scoll = 0;
                    count_fee = 0.00;
                    initPrice();
                }
            }
        });

        layoutAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both address rows open the same chooser with isChoose set.
                Intent intent = new Intent(PayOrderActivity.this, AddressActivity.class);
                intent.putExtra("isChoose", true);
                startActivity(intent);
            }
        });
        layoutNoAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PayOrderActivity.this, AddressActivity.class);
                intent.putExtra("isChoose", true);
                startActivity(intent);
            }
        });
    }

    private void showHelpPop() {
        // Shows the three delivery tips in a centred popup. The window is dimmed to alpha 0.6
        // while it is open, and 1.0 is restored on dismiss, including dismissal by an outside
        // touch or Back, which the focusable popup with a background allows.
        @SuppressLint("InflateParams") View view = View.inflate(this, R.layout.pop_help, null);
        TextView tv_jishi = view.findViewById(R.id.tip_jishi);
        TextView tv_kuaisu = view.findViewById(R.id.tip_kuaisu);
        TextView tv_xuanshi = view.findViewById(R.id.tip_xuanshi);
        TextView close = view.findViewById(R.id.close);
        ScreenUtils.initScreen(this);
        tv_jishi.setText(tip_jishi);
        tv_kuaisu.setText(tip_kuaisu);
        tv_xuanshi.setText(tip_xuanshi);
        // Integer division comes first. Example: a width of 1090 gives 1090 / 4 = 272, and 272 * 3
        // = 816.
        final PopupWindow pw = new PopupWindow(view, ScreenUtils.getScreenW() / 4 * 3, ViewGroup.LayoutParams.WRAP_CONTENT);
        pw.setFocusable(true);
        pw.setAnimationStyle(R.style.pw_anim_style3);
        pw.setBackgroundDrawable(new BitmapDrawable());
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.6f;
        getWindow().setAttributes(params);
        pw.showAtLocation(layoutParent, Gravity.CENTER, 0, 0);
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw.dismiss();
            }
        });
    }

    /**
     * 选择时间段
     **/
    private void showTimeList() {
        // Opens a one-column picker over timeList with the first row selected. Only the select
        // callback switches delivery to the time slot, stores the slot id and text, and sets the
        // fee to zero. Leaving the picker without choosing keeps the previous delivery type.
        OptionsPickerView singlePicker = new OptionsPickerView<String>(
                new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        // options1 is valid in both lists because they were filled in step from
                        // the same response.
                        xuanshiId = timeDatas.get(options1).id;
                        tvXuanshi.setText(timeList.get(options1));
                        ship_type = 2;
                        cbJishi.setChecked(false);
                        tvJishi.setVisibility(View.GONE);
                        cbKuaisu.setChecked(false);
                        tvKuaisu.setVisibility(View.GONE);
                        cbXuanshi.setChecked(true);
                        tvXuanshi.setVisibility(View.VISIBLE);
                        shipMoney.setText("¥0.0");
                        shipping_fee = 0.00;
                        initPrice();
                    }
                }));
        // timeList was created as an ArrayList, so the cast holds.
        singlePicker.setPicker((ArrayList<String>) timeList);
        singlePicker.setSelectOptions(0);
        singlePicker.show();
    }

    /**
     * 运算价格
     **/
    private void initPrice() {
        if (price == null) return;
        // The comparison adds the plain doubles, and only the displayed difference goes through
        // BigDecimal. Example: price 10.0, shipping 5.0 and count_fee 20.0 give 20 >= 15, so the
        // total shows ¥0.0 and allScore is true. With count_fee 3.0 the total shows 10 + 5 - 3 =
        // 12.0.
        if (count_fee >= price + shipping_fee) {
            allMoney.setText("¥0.0");
            allScore = true;
        } else {
            allScore = false;
            allMoney.setText("¥" + sub(add(price, shipping_fee),count_fee));
        }
    }

    //浮点型运算
    private Double add(Double v1,Double v2) {
        // Builds each BigDecimal from the Double's shortest decimal text, so 0.1 + 0.2 gives 0.3
        // rather than 0.30000000000000004. A null argument would throw here.
        BigDecimal b1 = new BigDecimal(v1.toString());
        BigDecimal b2 = new BigDecimal(v2.toString());
        return b1.add(b2).doubleValue();
    }

    private Double sub(Double v1,Double v2) {
        // Same approach as add. Example: 15.0 - 4.7 gives 10.3 exactly, where plain double
        // subtraction gives 10.3 only after rounding.
        BigDecimal b1 = new BigDecimal(v1.toString());
        BigDecimal b2 = new BigDecimal(v2.toString());
        return b1.subtract(b2).doubleValue();
    }



    private void showPayPop() {
        @SuppressLint("InflateParams") View view = View.inflate(this, R.layout.pop_pay, null);
        LinearLayout layout_yue = view.findViewById(R.id.layout_yue);
        LinearLayout layout_zfb = view.findViewById(R.id.layout_zfb);
        LinearLayout layout_weixin = view.findViewById(R.id.layout_weixin);
        final CheckBox cb_yue = view.findViewById(R.id.cb_yue);
        final CheckBox cb_zhifubao = view.findViewById(R.id.cb_zhifubao);
        final CheckBox cb_weixin = view.findViewById(R.id.cb_weixin);
        // The popup opens with Alipay ticked, and pay_type is set back to 1 to match it.
        cb_zhifubao.setChecked(true);
        pay_type = 1;
        TextView tv_yue = view.findViewById(R.id.tv_yue);
        TextView sure = view.findViewById(R.id.sure);
        ScreenUtils.initScreen(this);

        // Balance comes from the value userinfo cached. A zero balance disables the balance row,
        // so pay_type cannot become 3. The parse throws if the cached text is not numeric.
        Double yue = Double.valueOf(sp.getString("balance", "0"));
        tv_yue.setText("余额¥" + yue);
        if (yue == 0) {
            cb_yue.setEnabled(false);
            layout_yue.setClickable(false);
            layout_yue.setEnabled(false);
        }
        // Full width and anchored to the bottom, with the same dimming and restore as the help
        // popup.
        final PopupWindow pw = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pw.setFocusable(true);
        pw.setAnimationStyle(R.style.pw_anim_style3);
        pw.setBackgroundDrawable(new BitmapDrawable());
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.6f;
        getWindow().setAttributes(params);
        pw.showAtLocation(layoutParent, Gravity.BOTTOM, 0, 0);
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
        layout_yue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay_type = 3;
                cb_yue.setChecked(true);
                cb_weixin.setChecked(false);
                cb_zhifubao.setChecked(false);

            }
        });
        layout_zfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay_type = 1;
                cb_yue.setChecked(false);
                cb_weixin.setChecked(false);
                cb_zhifubao.setChecked(true);
            }
        });
        layout_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay_type = 2;
                cb_yue.setChecked(false);
                cb_weixin.setChecked(true);
                cb_zhifubao.setChecked(false);
            }
        });
        // Dismissing first restores the window alpha before the loading dialog appears. pay()
        // reads pay_type, which holds whichever row was tapped last.
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw.dismiss();
                pay();
            }
        });
    }

    private void pay() {
        // The loading dialog is hidden in every callback except the Alipay path, where the
        // activity is finished or mHandler hides it.
        dialog.show();
        if (again) {
            // Four request variants: again chooses againpay or submitorder, and allScore chooses
            // pay_type or the literal "4". Each variant also sends ship_type, xuanshiId,
            // Supplier_id, is_scoll, the address id, cart_id and the remark text.
            if (!allScore) {
                ApiServiceSupport.getInstance().getUserAction().againpay(order_id,
                        String.valueOf(ship_type), xuanshiId, MyApplication.Supplier_id,
                        String.valueOf(is_scoll), addressShow.id, String.valueOf(pay_type), cart_id,
                        remark.getText().toString()).enqueue(new WrapperCallback<PayOrderDao>() {
                    @Override
                    public void onHttpFailed(String message) {
                        dialog.dismiss();
                        showFailedToast(message);
                    }

                    @Override
                    public void onSuccess(final PayOrderDao payOrderDao, Response response) {
                        dialog.dismiss();
                        // ShopCarEvent is posted only by the variants that are not all-points,
                        // before any payment SDK starts.
                        EventBus.getDefault().post(new ShopCarEvent());
                        // The response values replace the fields, so the success screen and
                        // WxPayConfig get the new order's data.
                        order_id = payOrderDao.getEntity().order_id;
                        pay_amount = payOrderDao.getEntity().pay_amount;
                        integral = payOrderDao.getEntity().integral;
                        //1：支付宝;2：微信;
                        //3：余额支付
                        if (pay_type == 1) {
                            //ali
                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    // PayTask.pay blocks until the Alipay flow ends, so it runs on
                                    // a new thread and hands the result string to mHandler.
                                    PayTask alipay = new PayTask(PayOrderActivity.this);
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
                            //wx
                            WxPayConfig.order_id = order_id;
                            WxPayConfig.pay_amount = pay_amount;
                            WxPayConfig.integral = integral;
                            WxPay wePay = payOrderDao.getEntity().wxinfo;
                            PayReq req = new PayReq();
                            req.appId = wePay.appid;
                            req.partnerId = wePay.partnerid;
                            req.prepayId = wePay.prepayid;
                            // "Sign=WXPay" is the fixed package value WeChat's app payment request
                            // uses. Every other field, the signature included, comes from the
                            // server's wxinfo.
                            req.packageValue = "Sign=WXPay";
                            req.nonceStr = wePay.noncestr;
                            req.timeStamp = wePay.timestamp;
                            req.sign = wePay.sign;
                            req.extData = "app data"; // optional
                            api.registerApp("YOUR_WECHAT_APP_ID");
                            api.sendReq(req);
                            // Sending the request does not wait for payment. BackHomeEvent then
                            // closes this screen through the handler above.
                            EventBus.getDefault().post(new BackHomeEvent());
                        } else {
                            //余额支付
                            Intent intent = new Intent(PayOrderActivity.this, PaySuccessActivity.class);
                            intent.putExtra("order_id", order_id);
                            intent.putExtra("pay_amount",pay_amount);        //支付金额
                            intent.putExtra("integral",integral);        //积分

                            startActivity(intent);
                            finish();
                        }
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        dialog.dismiss();
                        showFailedToast(message);
                    }
                });
            } else {
                //全积分支付
                ApiServiceSupport.getInstance().getUserAction().againpay(order_id,
                        String.valueOf(ship_type), xuanshiId, MyApplication.Supplier_id,
                        String.valueOf(is_scoll), addressShow.id, String.valueOf("4"), cart_id,
                        remark.getText().toString()).enqueue(new WrapperCallback<PayOrderDao>() {
                    @Override
                    public void onHttpFailed(String message) {
                        dialog.dismiss();
                        showFailedToast(message);
                    }

                    @Override
                    public void onSuccess(PayOrderDao payOrderDao, Response response) {
                        dialog.dismiss();
                        order_id = payOrderDao.getEntity().order_id;
                        pay_amount = payOrderDao.getEntity().pay_amount;
                        integral = payOrderDao.getEntity().integral;
                        Intent intent = new Intent(PayOrderActivity.this, PaySuccessActivity.class);
                        intent.putExtra("order_id", order_id);
                        intent.putExtra("pay_amount",pay_amount);        //支付金额
                        intent.putExtra("integral",integral);        //积分
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        dialog.dismiss();
                        showFailedToast(message);
                    }
                });
            }
        } else {
            if (!allScore) {
                // The cart submit takes the same arguments as againpay, except that it has no
                // leading order_id.
                ApiServiceSupport.getInstance().getUserAction().submitorder(
                        String.valueOf(ship_type), xuanshiId, MyApplication.Supplier_id,
                        String.valueOf(is_scoll), addressShow.id, String.valueOf(pay_type), cart_id,
                        remark.getText().toString()).enqueue(new WrapperCallback<PayOrderDao>() {
                    @Override
                    public void onHttpFailed(String message) {
                        dialog.dismiss();
                        showFailedToast(message);
                    }

                    @Override
                    public void onSuccess(final PayOrderDao payOrderDao, Response response) {
                        dialog.dismiss();
                        // As in the re-buy branch, the cart refresh event goes out before the
                        // chosen payment SDK runs.
                        EventBus.getDefault().post(new ShopCarEvent());
                        order_id = payOrderDao.getEntity().order_id;
                        pay_amount = payOrderDao.getEntity().pay_amount;
                        integral = payOrderDao.getEntity().integral;
                        //1：支付宝;2：微信;
                        //3：余额支付
                        if (pay_type == 1) {
                            //ali
                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(PayOrderActivity.this);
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
                            //wx
                            WxPayConfig.order_id = order_id;
                            WxPayConfig.pay_amount = pay_amount;
                            WxPayConfig.integral = integral;

                            WxPay wePay = payOrderDao.getEntity().wxinfo;
                            PayReq req = new PayReq();
                            req.appId = wePay.appid;
                            req.partnerId = wePay.partnerid;
                            req.prepayId = wePay.prepayid;
                            req.packageValue = "Sign=WXPay";
                            req.nonceStr = wePay.noncestr;
                            req.timeStamp = wePay.timestamp;
                            req.sign = wePay.sign;
                            req.extData = "app data"; // optional
                            api.registerApp("YOUR_WECHAT_APP_ID");
                            api.sendReq(req);
                            EventBus.getDefault().post(new BackHomeEvent());
                        } else {
                            //余额支付
                            Intent intent = new Intent(PayOrderActivity.this, PaySuccessActivity.class);
                            intent.putExtra("order_id", order_id);
                            intent.putExtra("pay_amount",pay_amount);        //支付金额
                            intent.putExtra("integral",integral);        //积分

                            startActivity(intent);
                            finish();
                        }
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        dialog.dismiss();
                        showFailedToast(message);
                    }
                });
            } else {
                //全积分支付
                ApiServiceSupport.getInstance().getUserAction().submitorder(
                        String.valueOf(ship_type), xuanshiId, MyApplication.Supplier_id,
                        String.valueOf(is_scoll), addressShow.id, String.valueOf("4"), cart_id,
                        remark.getText().toString()).enqueue(new WrapperCallback<PayOrderDao>() {
                    @Override
                    public void onHttpFailed(String message) {
                        dialog.dismiss();
                        showFailedToast(message);
                    }

                    @Override
                    public void onSuccess(PayOrderDao payOrderDao, Response response) {
                        // Mirrors the re-buy all-points success, and the submitted pay type is the
                        // literal "4" whatever pay_type holds.
                        dialog.dismiss();

                        order_id = payOrderDao.getEntity().order_id;
                        pay_amount = payOrderDao.getEntity().pay_amount;
                        integral = payOrderDao.getEntity().integral;
                        Intent intent = new Intent(PayOrderActivity.this, PaySuccessActivity.class);
                        intent.putExtra("order_id", order_id);
                        intent.putExtra("pay_amount",pay_amount);        //支付金额
                        intent.putExtra("integral",integral);        //积分

                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        dialog.dismiss();
                        showFailedToast(message);
                    }
                });
            }
        }
    }

    /**
     * Adds the minutes to the current time and formats the result as 24-hour HH:mm in the default
     * time zone. DateFormat.format accepts the long as a Number of milliseconds. Example: at
     * 23:10, getTime(90) gives 00:40, with no date shown.
     */
    private String getTime(int minutes) {
        Calendar now = Calendar.getInstance();
        now.add(Calendar.MINUTE, minutes);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(now.getTimeInMillis());
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs BaseActivity's setup first, then binds the @BindView fields to whatever content
        // view is set at that point.
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }
}
