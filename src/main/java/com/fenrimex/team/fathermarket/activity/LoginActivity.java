/*
 * Drives a login screen that accepts a phone number plus SMS code, or WeChat, QQ or Alipay
 * sign-in, and sends every route to the same success handling. Each successful route writes the
 * returned profile and token into editor under fixed keys, clears pwd, sets is_login to true and
 * applies. It then either opens MainActivity (when the is_loginout extra was true) or just
 * finishes. Third-party sign-in runs UMShareAPI, then umAuthListener, then threeCenterLogin;
 * Alipay runs the alilogin request, then AuthTask on a worker thread, then mHandler, then
 * aliLogin. A reply whose login is empty opens BandActivity with the type and uid instead of
 * storing anything.
 */
package com.fenrimex.team.fathermarket.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alipay.sdk.app.AuthTask;
import com.fenrimex.team.basetools.utils.Md5Utility;
import com.fenrimex.team.fathermarket.R;
import com.fenrimex.team.fathermarket.api.ApiServiceSupport;
import com.fenrimex.team.fathermarket.api.WrapperCallback;
import com.fenrimex.team.fathermarket.base.BaseActivity;
import com.fenrimex.team.fathermarket.bean.AuthResult;
import com.fenrimex.team.fathermarket.bean.LoginDao;
import com.fenrimex.team.fathermarket.bean.None;
import com.fenrimex.team.fathermarket.bean.PayResult;
import com.fenrimex.team.fathermarket.event.OtherRegisterEvent;
import com.fenrimex.team.fathermarket.event.RegisterEvent;
import com.fenrimex.team.fathermarket.utils.RSAUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Response;

public class LoginActivity extends BaseActivity{
    /**
     * Injected by ButterKnife.bind; holds the phone number that loginAction sends, that getCode
     * encrypts and that onResume refills.
     */
    @BindView(R.id.login)
    EditText login;
    @BindView(R.id.register)
    TextView register;
    @BindView(R.id.right)
    TextView right;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.btn)
    Button btn;
    @BindView(R.id.wechat)
    ImageView wechat;
    @BindView(R.id.qq)
    ImageView qq;
    @BindView(R.id.zhifu)
    ImageView zhifu;
    /**
     * Holds the SMS code, which the login button passes to loginAction as its pwd argument.
     */
    @BindView(R.id.code)
    EditText code;
    @BindView(R.id.getcode)
    TextView getcode;
    private UMShareAPI mShareAPI;
    /**
     * Starts true, but getIntentData replaces it with the is_loginout extra, which defaults to
     * false when absent; true makes every successful login open MainActivity before finishing,
     * while false only finishes.
     */
    private boolean is_loginout=true;
    /**
     * Started only after a code request succeeds, and cancelled in onDestroy.
     */
    private TimeCount time;

    @Override
    protected void getIntentData(Bundle savedInstanceState) {
        is_loginout=getIntent().getBooleanExtra("is_loginout",false);
    }

    @Override
    protected void loadXml() {
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        // The title bar's right text becomes the forgot-password link, which registerListener
        // wires to ForgetActivity.
        right.setText("忘记密码");
        title.setText("登录");
        // 60000 ms in total with 1000 ms ticks gives a 60-second wait before another code can be
        // requested.
        time = new TimeCount(60000, 1000);
    }

    @Override
    protected void initData() {
        // The wechat and qq click handlers call through this instance.
        mShareAPI=UMShareAPI.get(this);
    }

    /**
     * A RegisterEvent carries credentials that are logged in at once through the normal
     * loginAction path.
     */
    @Subscribe
    public void onEventMainThread(RegisterEvent registerEvent) {
        dialog.show();
        loginAction(registerEvent.login,registerEvent.pwd);
    }

    /**
     * An OtherRegisterEvent already carries a LoginDao, so no request is made: its entity goes
     * straight to storage under the same keys the other success paths use.
     */
    @Subscribe
    public void onEventMainThread(OtherRegisterEvent otherRegisterEvent) {
        dialog.show();
        btn.setClickable(false);
        editor.putString("login", otherRegisterEvent.login.getEntity().login);
        editor.putString("pwd", "");
        editor.putString("token", otherRegisterEvent.login.getEntity().token);
        editor.putString("name", otherRegisterEvent.login.getEntity().name);
        editor.putString("img", otherRegisterEvent.login.getEntity().img);
        editor.putString("integral", otherRegisterEvent.login.getEntity().integral);
        editor.putString("balance", otherRegisterEvent.login.getEntity().balance);
        editor.putString("email", otherRegisterEvent.login.getEntity().email);
        editor.putString("province", otherRegisterEvent.login.getEntity().province);
        editor.putString("city", otherRegisterEvent.login.getEntity().city);
        editor.putString("district", otherRegisterEvent.login.getEntity().district);
        editor.putString("roung_token", otherRegisterEvent.login.getEntity().roung_token);
        editor.putBoolean("is_login", true);
        editor.apply();
        if(is_loginout) {
            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
            startActivity(intent);
            LoginActivity.this.finish();
        }else{
            LoginActivity.this.finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refills the phone field from the stored login each time the screen comes back, for
        // example after RegisterActivity; it stays empty when nothing is stored.
        login.setText(sp.getString("login",""));
    }

    @Override
    protected void onDestroy() {
        // Cancelling first stops onTick and onFinish from touching getcode after the activity is
        // torn down.
        time.cancel();
        super.onDestroy();
        overridePendingTransition(R.anim.hide_set_pw, 0);
    }

    @Override
    protected void registerListener() {
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(intent);
            }
        });

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, ForgetActivity.class);
                startActivity(intent);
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
            public void onClick(View view) {
                // Both fields must be non-empty and the phone exactly 11 characters; for example
                // "1380013800" (10 characters) shows the format warning and sends no request.
                if(login.getText().toString()!=null&&code.getText().toString()!=null&&!"".equals(login.getText().toString())&&!"".equals(code.getText().toString())) {
                    if(login.getText().toString().length()==11) {
                        loginAction(login.getText().toString(), code.getText().toString());
                    }else{
                        showWarningToast("手机号码格式不正确");
                    }
                }else{
                    showWarningToast("手机和验证码不得为空");
                }
            }
        });

        wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
                // The outcome arrives in umAuthListener, after the platform's result is passed
                // through onActivityResult.
                mShareAPI.doOauthVerify(LoginActivity.this, platform, umAuthListener);
            }
        });

        qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SHARE_MEDIA platform = SHARE_MEDIA.QQ;
                mShareAPI.doOauthVerify(LoginActivity.this, platform, umAuthListener);
            }
        });

        getcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an empty phone is rejected here; the 11-character check runs only on the
                // login button.
                if(login.getText().toString().equals("")){
                    showWarningToast("请输入手机号码");
                }else{
                    getCode();
                }
            }
        });

        zhifu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.show();
                // The data string in the alilogin reply is handed unchanged to AuthTask.authV2 as
                // its authorization info.
                ApiServiceSupport.getInstance().getUserAction().alilogin().enqueue(new WrapperCallback<None>() {
                    @Override
                    public void onHttpFailed(String message) {
                        dialog.dismiss();
                        showFailedToast(message);
                    }

                    @Override
                    public void onSuccess(final None none, Response response) {
                        dialog.dismiss();
                        // authV2 blocks until the Alipay flow ends, so it runs on a new thread and
                        // hands its result map to mHandler as an SDK_AUTH_FLAG message, to be
                        // handled on the main thread.
                        Runnable authRunnable = new Runnable() {
                            @Override
                            public void run() {
                                AuthTask authTask = new AuthTask(LoginActivity.this);
                                Map<String, String> result = authTask.authV2(none.data, true);
                                Message msg = new Message();
                                msg.what = SDK_AUTH_FLAG;
                                msg.obj = result;
                                mHandler.sendMessage(msg);
                            }
                        };
                        Thread authThread = new Thread(authRunnable);
                        authThread.start();
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        dialog.dismiss();
                        showFailedToast(message);
                    }
                });
            }
        });
    }

    /**
     * Exchanges the Alipay auth code for a login through gettoken(authCode, "1"); an empty login
     * sends alipayOpenId to BandActivity with type "3", the same type threeCenterLogin uses for
     * platforms other than WeChat and QQ.
     */
    private void aliLogin(String authCode,final String alipayOpenId){
        ApiServiceSupport.getInstance().getUserAction().gettoken(authCode,"1").enqueue(new WrapperCallback<LoginDao>() {
            @Override
            public void onHttpFailed(String message) {
                showFailedToast(message);
            }
            @Override
            public void onSuccess(LoginDao loginDao, Response response) {
                if(loginDao.getEntity().login.equals("")) {
                    Intent intent = new Intent(LoginActivity.this, BandActivity.class);
                    intent.putExtra("type","3");
                    intent.putExtra("uid",alipayOpenId);
                    startActivity(intent);
                }else {
                    editor.putString("login", loginDao.getEntity().login);
                    editor.putString("pwd", "");
                    editor.putString("token", loginDao.getEntity().token);
                    editor.putString("name", loginDao.getEntity().name);
                    editor.putString("img", loginDao.getEntity().img);
                    editor.putString("integral", loginDao.getEntity().integral);
                    editor.putString("balance", loginDao.getEntity().balance);
                    editor.putString("email", loginDao.getEntity().email);
                    editor.putString("province", loginDao.getEntity().province);
                    editor.putString("city", loginDao.getEntity().city);
                    editor.putString("district", loginDao.getEntity().district);
                    editor.putString("roung_token", loginDao.getEntity().roung_token);
                    editor.putBoolean("is_login", true);
                    editor.apply();
                    if (is_loginout) {
                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        startActivity(intent);
                        LoginActivity.this.finish();
                    } else {
                        LoginActivity.this.finish();
                    }
                }
            }

            @Override
            public void onFailed(int code, String message) {
                showFailedToast(message);
            }
        });
    }
    /**
     * The button stays unclickable while the request runs; both failure callbacks re-enable it,
     * while success finishes the activity instead.
     */
    private void loginAction(final String login, final String pwd) {
        showDialog();
        btn.setClickable(false);
        ApiServiceSupport.getInstance().getUserAction().Login(login,pwd).enqueue(new WrapperCallback<LoginDao>() {
            @Override
            public void onHttpFailed(String message) {
                hideDialog();
                showFailedToast(message);
                btn.setClickable(true);
            }
            @Override
            public void onSuccess(LoginDao loginDao, Response response) {
                // Stores the login argument as given rather than the entity's login, unlike the
                // third-party paths.
                editor.putString("login", login);
                editor.putString("pwd", "");
                editor.putString("token", loginDao.getEntity().token);
                editor.putString("name", loginDao.getEntity().name);
                editor.putString("img", loginDao.getEntity().img);
                editor.putString("integral", loginDao.getEntity().integral);
                editor.putString("balance", loginDao.getEntity().balance);
                editor.putString("email", loginDao.getEntity().email);
                editor.putString("province", loginDao.getEntity().province);
                editor.putString("city", loginDao.getEntity().city);
                editor.putString("district", loginDao.getEntity().district);
                editor.putString("roung_token", loginDao.getEntity().roung_token);
                editor.putBoolean("is_login", true);
                editor.apply();
                if(is_loginout) {
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(intent);
                    LoginActivity.this.finish();
                }else{
                    LoginActivity.this.finish();
                }
            }
            @Override
            public void onFailed(int code, String message) {
                hideDialog();
                showFailedToast(message);
                btn.setClickable(true);
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the views again once super.onCreate has returned.
        ButterKnife.bind(this);
    }

    /**
     * Sends the platform type, uid, avatar URL and nickname to otherLogin; umAuthListener picks
     * type "1" for QQ, "2" for WeChat and "3" otherwise.
     */
    private void threeCenterLogin(final String uid,String screen_name,String profile_image_url,final String type) {
        dialog.show();
        ApiServiceSupport.getInstance().getUserAction().otherLogin(type,uid,profile_image_url,screen_name).enqueue(new WrapperCallback<LoginDao>() {
            @Override
            public void onHttpFailed(String message) {
                dialog.dismiss();
                showFailedToast(message);
            }

            @Override
            public void onSuccess(LoginDao loginDao, Response response) {
                dialog.dismiss();
                // An empty login opens BandActivity with the same type and uid, leaving storage
                // untouched and this activity open.
                if(loginDao.getEntity().login.equals("")) {
                    Intent intent = new Intent(LoginActivity.this, BandActivity.class);
                    intent.putExtra("type",type);
                    intent.putExtra("uid",uid);
                    startActivity(intent);
                }else {
                    editor.putString("login", loginDao.getEntity().login);
                    editor.putString("pwd", "");
                    editor.putString("token", loginDao.getEntity().token);
                    editor.putString("name", loginDao.getEntity().name);
                    editor.putString("img", loginDao.getEntity().img);
                    editor.putString("integral", loginDao.getEntity().integral);
                    editor.putString("balance", loginDao.getEntity().balance);
                    editor.putString("email", loginDao.getEntity().email);
                    editor.putString("province", loginDao.getEntity().province);
                    editor.putString("city", loginDao.getEntity().city);
                    editor.putString("district", loginDao.getEntity().district);
                    editor.putString("roung_token", loginDao.getEntity().roung_token);
                    editor.putBoolean("is_login", true);
                    editor.apply();
                    if (is_loginout) {
                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        startActivity(intent);
                        LoginActivity.this.finish();
                    } else {
                        LoginActivity.this.finish();
                    }
                }
            }

            @Override
            public void onFailed(int code, String message) {
                dialog.dismiss();
                showFailedToast(message);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // UMShareAPI needs the returned activity result to finish the QQ or WeChat flow and call
        // umAuthListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Serves both steps of third-party login: first the authorization, then the platform-profile
     * request that the authorization triggers.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

            // Logs only the key of each entry in the result map.
            for (Map.Entry<String, String> entry : data.entrySet()) {
                String key = entry.getKey().toString();
                Log.e("key", key);
            }

            // On action 0 it requests the platform profile with this same listener, so when that
            // call completes with a nonzero action, onComplete runs again with the profile map and
            // takes the else branch.
            if (action == 0) {
                //授权完成后再获取用户信息
                mShareAPI.getPlatformInfo(LoginActivity.this, platform, umAuthListener);
            } else {
                // The platforms report id, name and avatar under different keys: WeChat uses uid,
                // screen_name and profile_image_url, while the others use openid, name and
                // iconurl.
                if (platform.toString().equals("WEIXIN")) {
                    threeCenterLogin(data.get("uid"),data.get("screen_name"),data.get("profile_image_url"),"2");
                } else if (platform.toString().equals("QQ")) {
                    threeCenterLogin(data.get("openid"),data.get("name"),data.get("iconurl"),"1");
                } else {
                    threeCenterLogin(data.get("openid"),data.get("name"),data.get("iconurl"),"3");
                }
            }
        }

        // An error or cancel in either step only shows a toast; this flow has not opened a dialog
        // at that point.
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(getApplicationContext(), "登录失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(getApplicationContext(), "登录取消", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Encrypts the phone with RSAUtils.encryptByPublic and requests a code with an MD5 of the
     * current time in milliseconds and the fixed value "7"; if encryption throws, the trace is
     * printed and slogin is sent as null.
     */
    public void getCode(){
        showDialog();
        String slogin=null;
        try {
            slogin = RSAUtils.encryptByPublic(login.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiServiceSupport.getInstance().getUserAction().Code(slogin, Md5Utility.getStringMD5(String.valueOf(System.currentTimeMillis())) ,"7").enqueue(new WrapperCallback<None>() {
            @Override
            public void onHttpFailed(String message) {
                hideDialog();
                showShortToast(message);
            }
            @Override
            public void onSuccess(None codeDao, Response response) {
                hideDialog();
                // Starting the timer makes getcode unclickable for the countdown; a failure leaves
                // it clickable.
                time.start();
            }

            @Override
            public void onFailed(int code, String message) {
                hideDialog();
                showShortToast(message);
            }
        });
    }

    /**
     * Shows the remaining seconds on getcode and keeps it unclickable until onFinish restores the
     * label and makes it clickable again.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval){
            super(millisInFuture, countDownInterval); }
        @Override
        public void onFinish() {
            getcode.setText("获取验证码");
            getcode.setClickable(true);
        }
        @Override
        public void onTick(long millisUntilFinished) {
            getcode.setClickable(false);
            // Integer division floors the value, so 59500 ms remaining shows "59s重新获取".
            getcode.setText(millisUntilFinished / 1000 +"s重新获取");
        }
    }

    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    /**
     * Created as a field on the main thread, so handleMessage runs there, which lets the auth
     * thread's result reach the toasts and aliLogin.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(LoginActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(LoginActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();
                    // Success needs status "9000" together with result code "200"; anything else
                    // toasts the auth code without logging in.
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        aliLogin(authResult.getAuthCode(),authResult.getAlipayOpenId());
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(LoginActivity.this,
                                "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
}
