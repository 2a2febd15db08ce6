/*
 * Runs the sign-up screen, which collects a phone number, an SMS code and the password entered
 * twice. Tapping getcode asks the server for a verification code with an encrypted phone number;
 * on success it starts a 60-second TimeCount that keeps the button disabled. The register button
 * runs a chain of local checks and only then calls registerAction. A successful registration saves
 * the phone number, posts a RegisterEvent carrying the credentials, and closes the screen. The
 * same TimeCount instance is started by getCode and cancelled in onDestroy.
 */
package com.fenrimex.team.fathermarket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.fenrimex.team.fathermarket.bean.LoginDao;
import com.fenrimex.team.fathermarket.bean.None;
import com.fenrimex.team.fathermarket.event.RegisterEvent;
import com.fenrimex.team.fathermarket.utils.RSAUtils;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseActivity {


    @BindView(R.id.login)
    EditText login;
    @BindView(R.id.pwd)
    EditText pwd;
    @BindView(R.id.btn)
    Button btn;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.code)
    EditText code;
    @BindView(R.id.getcode)
    TextView getcode;
    @BindView(R.id.xieyi)
    CheckBox xieyi;

    /**
     * Created once in initView, started by a successful code request and cancelled in onDestroy,
     * so it must exist before either runs.
     */
    private TimeCount time;
    /**
     * Set to the data field of a successful code response; stays empty until the first code
     * request succeeds.
     */
    private String md5code = "";
    @BindView(R.id.pwd2)
    EditText pwd2;
    @BindView(R.id.tv_agreement)
    TextView tvAgreement;

    @Override
    protected void getIntentData(Bundle savedInstanceState) {

    }

    @Override
    protected void loadXml() {
        setContentView(R.layout.activity_regiser);
    }

    @Override
    protected void initView() {
        // Binding finds views in the inflated layout, so it has to come after setContentView in
        // loadXml.
        ButterKnife.bind(this);
        // 60000 ms in total with a tick every 1000 ms gives about sixty one-second updates of the
        // getcode label.
        time = new TimeCount(60000, 1000);//构造CountDownTimer对象
        title.setText("注册");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void registerListener() {
        getcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked before a code is requested; the 11-character length
                // rule applies only when registering.
                if (login.getText().toString().equals("")) {
                    showWarningToast("请输入手机号码");
                } else {
                    getCode();//获取验证码
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        /**
         * 用户协议
         */
        tvAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisterActivity.this, WebActivity.class);
                intent.putExtra("title", "用户协议");
                // The agreement page address is whatever sp returns for key "agreement"; when
                // nothing is stored the WebActivity receives an empty url.
                intent.putExtra("url", sp.getString("agreement", ""));
                Log.e("oye", sp.getString("agreement", "") + "-----");
                startActivity(intent);
            }
        });
        /**
         * 注册按钮
         */
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in a fixed order: both fields filled, passwords equal, code
                // filled, 11-character phone, password of at least 6 characters, no spaces,
                // agreement ticked. Only the first failure shows a toast, and registerAction runs
                // only when every check passes.
                if (login.getText().toString() != null && pwd.getText().toString() != null && !"".equals(login.getText().toString()) && !"".equals(pwd.getText().toString())) {
                    if (pwd.getText().toString().equals(pwd2.getText().toString())) {
                        if (code.getText().toString() != null && !"".equals(code.getText().toString())) {
                            // Only the length is checked, not that the characters are digits, so
                            // "1380000000a" passes here.
                            if (login.getText().toString().length() != 11) {
                                showWarningToast("手机号码格式不正确");
                            } else {
                                if (pwd.getText().toString().length() >= 6) {
                                    //防止密码中间输入空格 不估计空格，当成密码处理，注册失败
                                    String password = pwd.getText().toString();
                                    char[] chars = password.toCharArray();//把字符串转换字符数组
                                    // Only the plain space character is rejected. For example,
                                    // "abc 123" passes the 6-character minimum but stops here,
                                    // while a tab inside the password is let through.
                                    for (int i = 0; i < password.length(); i++) {
                                        char ch = chars[i];
                                        if (String.valueOf(ch).equals(" ")) {
                                            showWarningToast("密码不得输入空格");
                                            return;
                                        }
                                    }
                                    if (!xieyi.isChecked()) {
                                        showWarningToast("请同意用户协议");
                                    } else {
                                        registerAction();
                                    }
                                } else {
                                    showWarningToast("密码长度不得小于6位");
                                }
                            }
                        } else {
                            showWarningToast("验证码不得为空");
                        }
                    } else {
                        showWarningToast("两次输入密码不一致");
                    }

                } else {
                    showWarningToast("用户名和密码不得为空");
                }
            }
        });
    }

    /**
     * 注册
     */
    private void registerAction() {
        showDialog();
        // Phone, password and code are sent as typed; unlike getCode, nothing is encrypted here.
        ApiServiceSupport.getInstance().getUserAction().Register(login.getText().toString(), pwd.getText().toString(),
                code.getText().toString()).enqueue(new WrapperCallback<LoginDao>() {
            @Override
            public void onHttpFailed(String message) {
                hideDialog();
                showFailedToast(message);
            }

            @Override
            public void onSuccess(LoginDao registerDao, Response response) {
                // The phone number is kept under "login" and the "pwd" entry is blanked, so no
                // password is stored locally.
                editor.putString("login", login.getText().toString());
                editor.putString("pwd", "");
                editor.commit();
                showSuccessToast("注册成功");
                // Subscribers receive the raw phone and password through the event. The activity
                // then finishes rather than hiding the dialog.
                EventBus.getDefault().post(new RegisterEvent(login.getText().toString(), pwd.getText().toString()));
                finish();
            }

            @Override
            public void onFailed(int code, String message) {
                hideDialog();
                showFailedToast(message);
            }
        });
    }

    public void getCode() {
        showDialog();
        String slogin = null;
        try {
            // If encryption throws, the stack trace is printed and slogin stays null, and that
            // null value is what the request then sends.
            slogin = RSAUtils.encryptByPublic(login.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The second argument is the MD5 of the current time in milliseconds, so it changes with
        // every call. The literal "1" is passed as the third argument.
        ApiServiceSupport.getInstance().getUserAction().Code(slogin, Md5Utility.getStringMD5(String.valueOf(System.currentTimeMillis())), "1").enqueue(new WrapperCallback<None>() {
            @Override
            public void onHttpFailed(String message) {
                hideDialog();
                showShortToast(message);
            }

            @Override
            public void onSuccess(None codeDao, Response response) {
                hideDialog();
                // The countdown starts only after a successful response, so a failed request
                // leaves getcode clickable for another try.
                md5code = codeDao.data;
                time.start();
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
        // Runs after the base onCreate, binding the views again to the layout already set by then.
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        // Stops pending ticks so onTick and onFinish no longer touch getcode after the activity is
        // gone.
        time.cancel();
        super.onDestroy();
    }


    /**
     * Drives the getcode label: each tick disables it and shows the remaining seconds, and
     * finishing restores the original text and makes it clickable again.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            getcode.setText("获取验证码");
            getcode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            getcode.setClickable(false);
            // Integer division truncates, so 45300 ms remaining shows "45s重新获取".
            getcode.setText(millisUntilFinished / 1000 + "s重新获取");
        }
    }


}
