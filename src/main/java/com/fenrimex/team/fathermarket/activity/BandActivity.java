/*
 * Binds a phone number to an account identified by the `type` and `uid` intent extras, using an
 * SMS verification code. The code button validates the number and calls `getCode`, which
 * RSA-encrypts the number and requests a code; on success it starts `TimeCount`, which locks that
 * button for 60 seconds. The submit button sends `type`, `uid`, the number and the typed code to
 * `bandMobile`; on success it posts an `OtherRegisterEvent` with the returned `LoginDao` and
 * closes. Every request shows the shared `dialog`, and each callback path dismisses it.
 */
package com.fenrimex.team.fathermarket.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenrimex.team.basetools.base.BaseActivity;
import com.fenrimex.team.basetools.utils.Md5Utility;
import com.fenrimex.team.basetools.utils.ProgressDialogHandle;
import com.fenrimex.team.fathermarket.R;
import com.fenrimex.team.fathermarket.api.ApiServiceSupport;
import com.fenrimex.team.fathermarket.api.WrapperCallback;
import com.fenrimex.team.fathermarket.bean.LoginDao;
import com.fenrimex.team.fathermarket.bean.None;
import com.fenrimex.team.fathermarket.event.OtherRegisterEvent;
import com.fenrimex.team.fathermarket.event.RegisterEvent;
import com.fenrimex.team.fathermarket.utils.RSAUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Response;

public class BandActivity extends BaseActivity {

    @BindView(R.id.back)
    ImageView ivBack;
    @BindView(R.id.title)
    TextView tvTitle;
    @BindView(R.id.login)
    EditText login;
    @BindView(R.id.getcode)
    TextView get_code;
    @BindView(R.id.code)
    EditText code;
    @BindView(R.id.btn)
    Button btn;

    /**
     * Read from the intent extras and passed unchanged to both `OtherCode` and `bandMobile`; a
     * missing extra stays null and is sent as null.
     */
    private String type;
    private String uid;
    /**
     * Starts empty and takes the `data` field of a successful code response.
     */
    private String md5code = "";
    /**
     * Created in `initData`; `getCode` starts it on success and `onDestroy` cancels it
     * unconditionally, so it must be set before either runs.
     */
    private TimeCount time;
    private InputMethodManager inputMethodManager;
    private SharedPreferences sp;

    @Override
    protected void getIntentData(Bundle savedInstanceState) {
        type = getIntent().getStringExtra("type");
        uid = getIntent().getStringExtra("uid");
    }

    @Override
    protected void loadXml() {
        setContentView(R.layout.activity_band);
        ButterKnife.bind(this);
    }

    @Override
    protected void initView() {
        tvTitle.setText("绑定手机号");
        // Fills the inherited `dialog` field, which every request below shows before enqueueing.
        dialog = ProgressDialogHandle.getProgressDialog(this, null);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    protected void initData() {
        // Counts down 60000 ms in 1000 ms steps, so the code button stays locked for about a
        // minute after each successful send.
        time = new TimeCount(60000, 1000);
    }

    @Override
    protected void registerListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                hideSoftKeyboard();
            }
        });

        //验证码
        get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty input is rejected first, then any length other than 11; for example
                // "12345" has length 5 and gets the second warning.
                if (login.getText().toString() == null || "".equals(login.getText().toString())) {
                    showWarningToast("请输入手机号");
                } else if (login.getText().toString().length() != 11) {
                    showWarningToast("请输入正确的手机号");
                } else {
                    // The request runs only once both checks pass.
                    getCode();
                }
            }
        });

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //检查用户名输入是否合法
                if (login.getText().toString() == null || "".equals(login.getText().toString())) {
                    showWarningToast("请输入手机号");
                } else if (code.getText().toString() == null || "".equals(code.getText().toString())) {
                    showWarningToast("请输入验证码");
                } else if (login.getText().toString().length() != 11) {
                    showWarningToast("请输入正确的手机号");
                } else {
                    dialog.show();
                    // The button does not check that a code was requested first; whatever is typed
                    // is sent with `type` and `uid`.
                    ApiServiceSupport.getInstance().getUserAction().bandMobile(type, uid, login.getText().toString(), code.getText().toString())
                            .enqueue(new WrapperCallback<LoginDao>() {

                                @Override
                                public void onHttpFailed(String message) {
                                    dialog.dismiss();
                                    showFailedToast(message);
                                }

                                @Override
                                public void onSuccess(LoginDao loginDao, Response response) {
                                    dialog.dismiss();
                                    showSuccessToast("绑定成功");
                                    // The returned `LoginDao` travels to subscribers in the event
                                    // before this screen closes.
                                    EventBus.getDefault().post(new OtherRegisterEvent(loginDao));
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
        });
    }

    /**
     * 隐藏软键盘
     */
    protected void hideSoftKeyboard() {
        //得到当前界面的装饰视图
        // 隐藏软键盘
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

    }

    /**
     * When a `RegisterEvent` is delivered to this subscriber, the screen closes without further
     * checks.
     */
    @Subscribe
    public void onEventMainThread(RegisterEvent registerEvent) {
        finish();
    }

    public void getCode() {
        // The dialog is shown before encryption, so each callback below has to dismiss it.
        dialog.show();
        String slogin = null;
        try {
            // If encryption throws, the trace is printed, `slogin` stays null and the request is
            // still sent with null.
            slogin = RSAUtils.encryptByPublic(login.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The last argument is the MD5 of the current millisecond time, a fresh value for each
        // request.
        ApiServiceSupport.getInstance().getUserAction().OtherCode(slogin,
                type, uid, Md5Utility.getStringMD5(String.valueOf(System.currentTimeMillis())))
                .enqueue(new WrapperCallback<None>() {

                    @Override
                    public void onHttpFailed(String message) {
                        dialog.dismiss();
                        showShortToast(message);
                    }

                    @Override
                    public void onSuccess(None codeDao, Response response) {
                        dialog.dismiss();
                        md5code = codeDao.data;
                        // The countdown starts only on success, so after a failed request the
                        // button stays clickable for an immediate retry.
                        time.start();
                        showSuccessToast("验证码发送成功");
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        dialog.dismiss();
                        showShortToast(message);
                    }
                });
    }

    /**
     * 定义一个倒计时的内部类
     */
    class TimeCount extends CountDownTimer {
        /**
         * `millisInFuture` is the total length and `countDownInterval` the tick spacing, both in
         * milliseconds.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Restores the original label and re-enables clicks that `onTick` switched off.
            get_code.setText("获取验证码");
            get_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            get_code.setClickable(false);
            // Integer division drops the fraction, so 42500 ms left shows as "42s重新获取".
            get_code.setText(millisUntilFinished / 1000 + "s重新获取");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);//butterknife注解框架时须加
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so its callbacks no longer update `get_code` after this screen is
        // gone.
        time.cancel();
        super.onDestroy();
    }

}
