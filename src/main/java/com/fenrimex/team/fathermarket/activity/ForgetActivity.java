/*
 * First step of password reset: the user enters a phone number, requests a verification code,
 * types the code, and is passed on to Forget2Activity with both values. Tapping getcode encrypts
 * the number with RSAUtils and sends it through the user API. Only a successful reply starts the
 * shared TimeCount, which locks getcode and shows a 60-second countdown. The btn handler checks
 * the inputs locally and forwards them as the "login" and "code" extras. A FinishRegisterEvent
 * closes the screen, and onDestroy cancels the timer.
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

import com.fenrimex.team.basetools.utils.Md5Utility;
import com.fenrimex.team.fathermarket.R;
import com.fenrimex.team.fathermarket.api.ApiServiceSupport;
import com.fenrimex.team.fathermarket.api.WrapperCallback;
import com.fenrimex.team.fathermarket.base.BaseActivity;
import com.fenrimex.team.fathermarket.bean.None;
import com.fenrimex.team.fathermarket.event.FinishRegisterEvent;
import com.fenrimex.team.fathermarket.utils.RSAUtils;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Response;

/* 忘记密码
* */
public class ForgetActivity extends BaseActivity {
    @BindView(R.id.login)
    EditText login;
    @BindView(R.id.code)
    EditText code;
    @BindView(R.id.getcode)
    TextView getcode;
    @BindView(R.id.btn)
    Button btn;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title)
    TextView title;
    /**
     * Built in initView with a 60 000 ms span and 1 000 ms ticks; getCode starts it on success and
     * onDestroy cancels it.
     */
    private TimeCount time;

    private String md5code = "";

    @Override
    protected void getIntentData(Bundle savedInstanceState) {

    }

    /**
     * Closes this screen whenever a FinishRegisterEvent is delivered through EventBus.
     */
    @Subscribe
    public void onEventMainThread(FinishRegisterEvent finishRegisterEvent) {
        finish();
    }
    @Override
    protected void loadXml() {
        setContentView(R.layout.activity_forget);
    }

    @Override
    protected void initView() {

        ButterKnife.bind(this);
        time = new TimeCount(60000, 1000);//构造CountDownTimer对象
        title.setText("忘记密码");


    }

    @Override
    protected void initData() {

    }

    @Override
    protected void registerListener() {
        getcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked before requesting a code; the 11-digit length rule is
                // applied only when btn is pressed.
                if (login.getText().toString().equals("")) {
                    showWarningToast("请输入手机号码");
                } else {
                    getCode();
                }

            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure: empty phone, empty code, then
                // length. For example, a 10-digit number with a code filled in gets the format
                // warning. The code itself is not verified here; both strings go to
                // Forget2Activity.
                if (login.getText().toString() == null|| "".equals(login.getText().toString())) {
                    showWarningToast("用户名不得为空");
                } else if (code.getText().toString() == null|| "".equals(code.getText().toString())) {
                    showWarningToast("验证码不得为空");
                } else if (login.getText().toString().length() != 11) {
                    showWarningToast("手机号码格式不正确");
                } else {
                    Intent intent = new Intent(ForgetActivity.this, Forget2Activity.class);
                    intent.putExtra("login", login.getText().toString());
                    intent.putExtra("code", code.getText().toString());
                    startActivity(intent);
                }
            }
        });
    }

    //发送验证码
    public void getCode() {
        // Shows the progress dialog; each of the three callback branches below hides it again.
        showDialog();
        String slogin = null;
        try {
            slogin = RSAUtils.encryptByPublic(login.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sends the RSA-encrypted number, an MD5 hash of the current time in milliseconds written
        // as a decimal string, and the literal "2".
        ApiServiceSupport.getInstance().getUserAction().Code(slogin, Md5Utility.getStringMD5(String.valueOf(System.currentTimeMillis())), "2").enqueue(new WrapperCallback<None>() {

            @Override
            public void onHttpFailed(String message) {
                hideDialog();
                showShortToast(message);
            }

            @Override
            public void onSuccess(None codeDao, Response response) {
                hideDialog();

                md5code = codeDao.data;
                // The countdown starts only after a successful reply, so after an HTTP or server
                // failure getcode stays clickable for another try.
                time.start();//启动计时器

            }

            @Override
            public void onFailed(int code, String message) {
                hideDialog();
                showShortToast(message);
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        // Stops pending ticks so onTick and onFinish no longer touch the views once the activity
        // is destroyed.
        time.cancel();
        super.onDestroy();
    }

    /**
     * While running, it keeps getcode unclickable and shows the seconds left; onFinish restores
     * the original label and clickability.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onFinish() {
            getcode.setText("获取验证码");
            getcode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getcode.setClickable(false);
            // Integer division truncates: with 59 500 ms left the label reads "59s重新获取".
            getcode.setText(millisUntilFinished / 1000 + "s重新获取");
        }
    }
}
