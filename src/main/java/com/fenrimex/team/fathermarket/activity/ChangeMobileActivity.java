/*
 * Replaces the account's phone number using two SMS codes: one sent to the stored old number and
 * one to the typed new number. The stored number is read from the inherited `sp` under key
 * "login"; `getCode` and `getCode2` RSA-encrypt their number and request a code with different
 * type values, each starting its own 60-second timer that locks its own button. Submit sends the
 * new number and both typed codes to `chgMobile`; on success the new number replaces "login" in
 * `sp`, a `LogoutEvent` is posted and the screen closes. `showDialog`/`hideDialog` bracket both
 * code requests, while submit uses the inherited `dialog` directly.
 */
package com.fenrimex.team.fathermarket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenrimex.team.basetools.model.LogoutEvent;
import com.fenrimex.team.basetools.utils.Md5Utility;
import com.fenrimex.team.fathermarket.R;
import com.fenrimex.team.fathermarket.api.ApiServiceSupport;
import com.fenrimex.team.fathermarket.api.WrapperCallback;
import com.fenrimex.team.fathermarket.base.BaseActivity;
import com.fenrimex.team.fathermarket.bean.LoginDao;
import com.fenrimex.team.fathermarket.bean.None;
import com.fenrimex.team.fathermarket.utils.RSAUtils;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

public class ChangeMobileActivity extends BaseActivity {
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.code)
    EditText tv_code;
    @BindView(R.id.kefu)
    TextView kefu;
    @BindView(R.id.getcode)
    TextView getcode;
    @BindView(R.id.getcode2)
    TextView getcode2;
    @BindView(R.id.old_mobile)
    TextView oldMobile;
    @BindView(R.id.new_mobile)
    EditText newMobile;
    @BindView(R.id.code2)
    EditText tv_code2;
    @BindView(R.id.submit)
    Button submit;

    /**
     * Each holds the `data` field of the matching successful code response; `code1` belongs to the
     * old number and `code2` to the new one.
     */
    private String code1;
    private String code2;

    /**
     * `time` drives the old-number button `getcode` and `time2` the new-number button `getcode2`,
     * so each button's lock runs independently.
     */
    private TimeCount time;
    private TimeCount2 time2;

    @Override
    protected void getIntentData(Bundle savedInstanceState) {

    }

    @Override
    protected void loadXml() {
        setContentView(R.layout.activity_change_mobile);
        ButterKnife.bind(this);
    }

    @Override
    protected void initView() {
        title.setText("修改手机号");
        //隐藏号码中间四位
        oldMobile.setText(sp.getString("login", "").replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));

        // Both timers are created here, before any click can start them and before `onDestroy`
        // cancels them.
        time = new TimeCount(60000, 1000);
        time2 = new TimeCount2(60000, 1000);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void registerListener() {
        kefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ChangeMobileActivity.this, KeFuActivity.class);
                startActivity(intent);
            }

        });
        getcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No check is needed here because the number comes from `sp`, not from user input.
                getCode();
            }
        });
        getcode2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an empty field is rejected here; the 11-digit length is enforced only at
                // submit.
                if (newMobile.getText().toString().equals("")) {
                    showWarningToast("请输入新手机号码");
                } else {
                    getCode2();
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The order of checks is old code, new code, then the new number's length, and
                // only the first failure is reported.
                if (tv_code.getText().toString() == null || "".equals(tv_code.getText().toString())) {
                    showWarningToast("旧手机验证码不得为空");
                } else if (tv_code2.getText().toString() == null || "".equals(tv_code2.getText().toString())) {
                    showWarningToast("新手机验证码不得为空");
                } else if (newMobile.getText().toString().length() != 11) {
                    showWarningToast("手机号码格式不正确");
                } else {
                    dialog.show();

                    // The old number is not sent; the server receives only the new number and the
                    // two typed codes, in that order.
                    ApiServiceSupport.getInstance().getUserAction().chgMobile(newMobile.getText().toString(),
                            tv_code.getText().toString(),
                            tv_code2.getText().toString())
                            .enqueue(new WrapperCallback<LoginDao>() {

                                @Override
                                public void onHttpFailed(String message) {
                                    dialog.dismiss();
                                    showFailedToast(message);
                                }

                                @Override
                                public void onSuccess(LoginDao loginDao, Response response) {
                                    dialog.dismiss();
                                    showSuccessToast("修改成功");
                                    //保存数据
                                    sp.edit().putString("login", newMobile.getText().toString()).apply();
                                    // The event is posted before `finish`, so subscribers receive
                                    // it while this screen is still open.
                                    EventBus.getDefault().post(new LogoutEvent());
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

    public void getCode() {
        showDialog();
        //加密
        String slogin = null;
        try {
            // Encrypts the stored number; if that throws, the trace is printed and the request is
            // still sent with a null `slogin`.
            slogin = RSAUtils.encryptByPublic(sp.getString("login", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The arguments are the encrypted number, the MD5 of the current millisecond time, and
        // "3", the value used only for the old-number request.
        ApiServiceSupport.getInstance().getUserAction().Code(slogin,
                Md5Utility.getStringMD5(String.valueOf(System.currentTimeMillis())),
                "3")
                .enqueue(new WrapperCallback<None>() {

                    @Override
                    public void onHttpFailed(String message) {
                        hideDialog();
                        showShortToast(message);
                    }

                    @Override
                    public void onSuccess(None codeDao, Response response) {
                        hideDialog();
                        code1 = codeDao.data;
                        // Only a successful response locks `getcode`, so a failed request can be
                        // retried immediately.
                        time.start();
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        hideDialog();
                        showShortToast(message);
                    }
                });
    }

    public void getCode2() {
        showDialog();
        //加密
        String slogin = null;
        try {
            // Encrypts the typed new number, with the same null fallback as `getCode` when
            // encryption throws.
            slogin = RSAUtils.encryptByPublic(newMobile.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Identical to `getCode` except that it passes "4" and the typed number.
        ApiServiceSupport.getInstance().getUserAction().Code(slogin,
                Md5Utility.getStringMD5(String.valueOf(System.currentTimeMillis())),
                "4")
                .enqueue(new WrapperCallback<None>() {

                    @Override
                    public void onHttpFailed(String message) {
                        hideDialog();
                        showShortToast(message);
                    }

                    @Override
                    public void onSuccess(None codeDao, Response response) {
                        hideDialog();
                        code2 = codeDao.data;
                        // Starts the second timer, which locks only `getcode2` and leaves the
                        // old-number button as it is.
                        time2.start();
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        hideDialog();
                        showShortToast(message);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Both timers are cancelled so their ticks stop changing the buttons after the screen is
        // gone; `cancel` on a timer that never started does nothing.
        time.cancel();
        time2.cancel();
        super.onDestroy();
    }

    /**
     * 定义一个倒计时的内部类
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Restores the label and clickability that the ticks changed, making another request
            // possible.
            getcode.setText("获取验证码");
            getcode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            getcode.setClickable(false);
            // Integer division drops the fraction; with 15900 ms left the label reads "15s重新获取".
            getcode.setText(millisUntilFinished / 1000 + "s重新获取");
        }
    }

    /**
     * 定义一个倒计时的内部类
     */
    class TimeCount2 extends CountDownTimer {
        public TimeCount2(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            getcode2.setText("获取验证码");
            getcode2.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            getcode2.setClickable(false);
            // Same display as `TimeCount`, applied to the new-number button; for example 7200 ms
            // left shows "7s重新获取".
            getcode2.setText(millisUntilFinished / 1000 + "s重新获取");
        }
    }
}
