/*
 * Shows the outcome of a WeChat payment. When the activity is created or relaunched, the WeChat
 * API parses the incoming intent and calls onResp. For a payment response, onResp stores the error
 * code in errorCode and sends a message to handler, which updates the icon and text on the
 * handler's thread. On success the activity either finishes at once or, depending on
 * MyApplication.WX_Pay_Way, first opens PaySuccessActivity with order details kept in WxPayConfig.
 * Every outcome posts a FinishPayEvent on EventBus, and the back icon and confirm button repeat
 * the same branching through isSucess.
 */
package com.fenrimex.team.fathermarket.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrimex.team.fathermarket.R;
import com.fenrimex.team.fathermarket.activity.PaySuccessActivity;
import com.fenrimex.team.fathermarket.base.BaseActivity;
import com.fenrimex.team.fathermarket.base.MyApplication;
import com.fenrimex.team.fathermarket.event.FinishPayEvent;
import com.fenrimex.team.fathermarket.utils.WxPayConfig;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    /**
     * Created in loadXml and reused by onNewIntent, so loadXml must have run before a new intent
     * is handled.
     */
    private IWXAPI api;
    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
    private TextView tvResult;
    private ImageView ivBack,ivIcon;
    private Button btnEnsure;
    /**
     * Set to true only by the handler's success branch; the click listeners read it to choose
     * between the success path and going back.
     */
    private Boolean isSucess = false;
    /**
     * Written by onResp and read by handler; it holds errCode as text, so the handler compares it
     * with strings such as "0".
     */
    private String errorCode = "";

    @Override
    protected void getIntentData(Bundle savedInstanceState) {
    }

    @Override
    protected void loadXml() {
        setContentView(R.layout.pay_result);
        // Builds the API with the app id and at once lets it parse the launching intent, which
        // calls back onReq or onResp on this activity.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);

    }

    @Override
    protected void initView() {
        tvResult = findViewById(R.id.pay_result);
        ivBack = findViewById(R.id.pay_ivbcak);
        ivIcon = findViewById(R.id.pay_icon);
        btnEnsure = findViewById(R.id.pay_ensure);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void registerListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On success, WX_Pay_Way 0 just finishes, and any other value first opens
                // PaySuccessActivity with order_id, pay_amount and integral from WxPayConfig.
                // Without a success result, a FinishPayEvent is posted and the activity goes back.
                if (isSucess) {
                    if (MyApplication.WX_Pay_Way==0){
                        EventBus.getDefault().post(new FinishPayEvent());
                        finish();
                    }else {
                        Intent intent = new Intent(WXPayEntryActivity.this, PaySuccessActivity.class);
                        intent.putExtra("order_id", WxPayConfig.order_id);
                        intent.putExtra("pay_amount", WxPayConfig.pay_amount);
                        intent.putExtra("integral", WxPayConfig.integral);
                        startActivity(intent);
                        EventBus.getDefault().post(new FinishPayEvent());
                        finish();
                    }
                } else {
                    EventBus.getDefault().post(new FinishPayEvent());
                    onBackPressed();
                }
            }
        });

        // Uses the same branching as the back icon, so the two listeners must be changed together.
        btnEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isSucess) {
                    if (MyApplication.WX_Pay_Way==0){
                        EventBus.getDefault().post(new FinishPayEvent());
                        finish();
                    }else {
                        Intent intent = new Intent(WXPayEntryActivity.this, PaySuccessActivity.class);
                        intent.putExtra("order_id", WxPayConfig.order_id);
                        intent.putExtra("pay_amount", WxPayConfig.pay_amount);
                        intent.putExtra("integral", WxPayConfig.integral);
                        startActivity(intent);
                        EventBus.getDefault().post(new FinishPayEvent());
                        finish();
                    }
                } else {
                    EventBus.getDefault().post(new FinishPayEvent());
                    onBackPressed();
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the latest launch before the
        // API parses it.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.i("oye", baseResp.errCode + "---" + baseResp.getType());
        // type 5 is a payment response
        if (baseResp.getType() == 5) {
            // Only payment responses are recorded; every other type is logged and then ignored.
            errorCode = String.valueOf(baseResp.errCode);
            // The UI update is not done here but deferred to handler, so it runs as a later
            // message on the handler's looper.
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Created with the constructor that takes no looper while the activity object is built, so it
     * is bound to that thread's looper, normally the main thread, and may touch views.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Example: errCode -2 becomes "-2", fails the first two tests and matches the third,
            // so the failure icon and "payment failed" text are shown and the activity stays open.
            // Any code other than 0, -1 and -2 shows "unknown error".
            if (errorCode.equals("0")) {
                ivIcon.setImageResource(R.mipmap.success);
                tvResult.setText("支付成功");
                // On success the activity finishes right away, either directly or after starting
                // PaySuccessActivity.
                isSucess = true;
                if (MyApplication.WX_Pay_Way == 0) {
                    EventBus.getDefault().post(new FinishPayEvent());
                    finish();
                } else {
                    Intent intent = new Intent(WXPayEntryActivity.this, PaySuccessActivity.class);
                    intent.putExtra("order_id", WxPayConfig.order_id);
                    intent.putExtra("pay_amount", WxPayConfig.pay_amount);
                    intent.putExtra("integral", WxPayConfig.integral);
                    startActivity(intent);
                    EventBus.getDefault().post(new FinishPayEvent());
                    finish();
                }
            } else if (errorCode.equals("-1")) {
                ivIcon.setImageResource(R.mipmap.faluire);
                tvResult.setText("支付失败");
                EventBus.getDefault().post(new FinishPayEvent());
            } else if (errorCode.equals("-2")) {
                ivIcon.setImageResource(R.mipmap.faluire);
                tvResult.setText("支付失败");
                EventBus.getDefault().post(new FinishPayEvent());
            } else {
                ivIcon.setImageResource(R.mipmap.faluire);
                tvResult.setText("未知错误");
                EventBus.getDefault().post(new FinishPayEvent());
            }
            // Returning false lets the Handler's own handleMessage run as well, and that method
            // does nothing here because it is not overridden.
            return false;
        }
    });
}
