/*
 * Runs the app's home screen: four tab fragments switched by a radio group, a cart-count badge,
 * and upkeep of the login session and the chat connection. initData builds the fragment list and
 * adds only the home tab. registerListener switches tabs by showing and hiding fragments found by
 * their index tag, and it sends the cart tab to login when no one is logged in. EventBus handlers
 * refresh the badge (ShopCarEvent), wipe the session on LogoutEvent and jump to a tab on
 * ChangeCheckEvent. onResume refreshes the badge and reconnects RongIM when needed. The fields
 * list, lastButton, mManager and mTrans are shared by initData, the radio listener and the
 * tab-change event.
 */
package com.fenrimex.team.fathermarket.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.fenrimex.team.basetools.base.BaseHomeActivity;
import com.fenrimex.team.basetools.model.LogoutEvent;
import com.fenrimex.team.fathermarket.R;
import com.fenrimex.team.fathermarket.api.ApiServiceSupport;
import com.fenrimex.team.fathermarket.api.WrapperCallback;
import com.fenrimex.team.fathermarket.base.MyApplication;
import com.fenrimex.team.fathermarket.bean.ConfigListDao;
import com.fenrimex.team.fathermarket.bean.ShopCarDao;
import com.fenrimex.team.fathermarket.event.ChangeCheckEvent;
import com.fenrimex.team.fathermarket.event.ShopCarEvent;
import com.fenrimex.team.fathermarket.fragment.CarFragment;
import com.fenrimex.team.fathermarket.fragment.CatFragment;
import com.fenrimex.team.fathermarket.fragment.HomeFragment;
import com.fenrimex.team.fathermarket.fragment.MineFragment;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import q.rorbin.badgeview.QBadgeView;

import retrofit2.Response;

public class MainActivity extends BaseHomeActivity {
    private RadioGroup rGroup;
    private RadioButton homeButton;
    private RadioButton categoryButton;
    private RadioButton cartButton;
    /**
     * Tab fragments in a fixed order. A radio button's tag, parsed as an int, is the index into
     * this list. It is also the fragment-manager tag the fragment is added under, so the button
     * tagged "2" selects the CarFragment.
     */
    private ArrayList<Fragment> list = new ArrayList<>();
    private FragmentTransaction mTrans;
    private FragmentManager mManager;
    /**
     * Button of the tab now shown. Its tag names the fragment to hide on the next switch, and it
     * is re-checked when a switch to the cart is refused.
     */
    private RadioButton lastButton;
    private String locat_city = "";
    private static final int REQUEST_CODE = 1;
    private boolean first = true;
    QBadgeView badgeView;
    @BindView(R.id.activity_main_rgroup)
    RadioGroup activityMainRgroup;
    /**
     * Cart badge, filled by loadCount.
     */
    @BindView(R.id.count)
    TextView count;

    @Override
    protected void getIntentData(Bundle savedInstanceState) {

    }

    @Override
    protected void loadXml() {
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy, so the onEventMainThread handlers get
        // events only while this activity exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Does not call super, so no view or fragment state goes into the bundle, and a recreated
     * activity builds its tabs anew in initData.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onBackPressed() {
        // A back press first closes the inherited progress dialog if it is showing; only otherwise
        // does it ask whether to exit.
        if (dialog.isShowing()){
            dialog.dismiss();
        }else {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("是否退出省瓜瓜")
                    .setConfirmText("确定")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            // Confirming sends the user to the launcher with a home intent instead
                            // of finishing, so this activity stays in its task.
                            Intent home = new Intent(Intent.ACTION_MAIN);
                            home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            home.addCategory(Intent.CATEGORY_HOME);
                            startActivity(home);
                        }
                    })
                    .setCancelText("取消")
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    })
                    .show();
        }

    }

    //登出操作——event追踪
    @Subscribe
    public void onEventMainThread(LogoutEvent logoutEvent) {
        // These three values are read before clear() and written back, so the saved login,
        // password and agreement link survive logout. Every other key, including the config values
        // from initData, is erased.
        String login= sp.getString("login","");
        String pwd=sp.getString("pwd","");
        String agreement = sp.getString("agreement","");
        SharedPreferences.Editor editor=sp.edit();
        editor.clear();
        editor.commit();
        // Downstream checks read is_login, such as the cart-tab check and onResume, so from here
        // on they treat the user as logged out.
        editor.putString("login",login).putString("pwd",pwd).putString("agreement",agreement).putBoolean("is_login",false).putBoolean("isFirstIn",false).commit();
        RongIM.getInstance().logout();
        Intent intent=new Intent(this, LoginActivity.class);
        intent.putExtra("is_loginout",true);
        // NEW_TASK with CLEAR_TOP starts the login screen fresh, and finish() then removes this
        // activity, so back does not return to the home tabs.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.show_set_pw,0);
        finish();
    }

    @Override
    protected void initView() {
        rGroup = findViewById(R.id.activity_main_rgroup);
        lastButton = findViewById(R.id.activity_main_rbtn00);
        homeButton = findViewById(R.id.activity_main_rbtn00);
        categoryButton = findViewById(R.id.activity_main_rbtn01);
        cartButton = findViewById(R.id.activity_main_rbtn02);
    }
    //购物车数量更新——event追踪
    @Subscribe
    public void onEventMainThread(ShopCarEvent shopCarEvent){
        loadCount();
    }
    /**
     * Asks the server for the cart item count of the current supplier and shows it on the badge.
     */
    private void loadCount() {
        String supplier_id;
        // The in-memory supplier id wins. If it is null, the one saved in default preferences is
        // used, or "" if none was saved.
        if (MyApplication.Supplier_id==null){
            supplier_id= PreferenceManager.getDefaultSharedPreferences(this).getString("supplier_id","");
        }else {
            supplier_id=MyApplication.Supplier_id;
        }
        ApiServiceSupport.getInstance().getTaylorAction().cartNum(supplier_id).enqueue(new WrapperCallback<ShopCarDao>() {
            @Override
            public void onSuccess(ShopCarDao shopCarDao, Response response) {
                ShopCarDao.ShopCar car=shopCarDao.getEntity();
                // A count of 0 hides the badge. For example, num 3 shows the badge with the text
                // "3".
                if (car.num==0){
                    count.setVisibility(View.GONE);
                }else {
                    count.setVisibility(View.VISIBLE);
                    count.setText(""+car.num);
                }
            }

            // Failures are ignored, so the badge keeps whatever it showed before.
            @Override
            public void onFailed(int code, String msg) {
            }

            @Override
            public void onHttpFailed(String msg) {
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the badge catches up with cart changes made on other screens
        // even when no ShopCarEvent arrived.
        loadCount();
        if (sp.getBoolean("is_login",false)){
            Log.e("RongIM",""+RongIM.getInstance().getCurrentConnectionStatus().getValue()+RongIM.getInstance().getCurrentConnectionStatus().getMessage());

            // Reconnects only for a logged-in user whose connection status value equals 2; for
            // other values the status is only logged. The token is the roung_token preference, or
            // "" if absent.
            if (RongIM.getInstance().getCurrentConnectionStatus().getValue()==2){
                Log.e("RongIM",""+RongIM.getInstance().getCurrentConnectionStatus().getValue()+RongIM.getInstance().getCurrentConnectionStatus().getMessage());
                RongIM.connect(sp.getString("roung_token", ""), new RongIMClient.ConnectCallback() {
                    @Override
                    public void onTokenIncorrect() {
                    }
                    @Override
                    public void onSuccess(String userid) {
                        Log.e("LoginActivity","--onSuccess" + userid);
                        // On connect, the returned id is saved, and the name and avatar URL from
                        // preferences become the current chat user; that user info is attached to
                        // sent messages.
                        editor.putString("userid",userid).apply();
                        RongIM.getInstance().setCurrentUserInfo(new UserInfo(userid, sp.getString("name", ""), Uri.parse(sp.getString("img", ""))));
                        RongIM.getInstance().setMessageAttachedUserInfo(true);
                    }
                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        Log.e("LoginActivity","--onError" + errorCode);
                    }
                });
            }


        }

    }

    @Override
    protected void initData() {
        // The add order must match the button tags, because a tag is used as the list index. Only
        // the home fragment (tag "0") is added now; the others are added the first time their tab
        // is chosen.
        list.add(new HomeFragment());
        list.add(new CatFragment());
        list.add(new CarFragment());
        list.add(new MineFragment());

        mManager = getSupportFragmentManager();
        mTrans = mManager.beginTransaction();
        mTrans.add(R.id.activity_main_framlayout, list.get(0),"0");
        mTrans.show(list.get(0));
        mTrans.commit();
        rGroup.check(R.id.activity_main_rbtn00);
        //配置表
        ApiServiceSupport.getInstance().getUserAction().config().enqueue(new WrapperCallback<ConfigListDao>() {
            @Override
            public void onSuccess(ConfigListDao configListDao, Response response) {
                // Config entries are read by fixed list position, so the response must hold at
                // least 22 entries or get(21) throws IndexOutOfBoundsException inside the
                // callback. Each chosen value is saved under its own preference key.
                editor.putString("agreement",configListDao.getEntity().get(6).url).apply();
                editor.putString("share",configListDao.getEntity().get(8).content).apply();
                editor.putString("qiaodao",configListDao.getEntity().get(7).content).apply();
                editor.putString("ad",configListDao.getEntity().get(10).content).apply();
                editor.putString("beishu",configListDao.getEntity().get(14).content).apply();
                editor.putString("telephone",configListDao.getEntity().get(1).content).apply();
                editor.putString("rm",configListDao.getEntity().get(17).content).apply();
                editor.putString("qq",configListDao.getEntity().get(16).content).apply();
                editor.putString("touxiang",configListDao.getEntity().get(18).content).apply();
                editor.putString("yefuimg",configListDao.getEntity().get(21).content).apply();
                editor.commit();
            }
            @Override
            public void onFailed(int code, String msg) {
            }
            @Override
            public void onHttpFailed(String msg) {
            }
        });


    }


    @Override
    protected void registerListener() {
        rGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked button's tag gives the tab index; for example, tag "2" selects
                // list.get(2), the CarFragment.
                RadioButton selectRbtn = findViewById(checkedId);
                int index = Integer.parseInt(selectRbtn.getTag().toString());
                if (index == 2&&!PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("is_login", false)) {//购物车需要登录
                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    startActivity(intent);
                    // The listener is removed before re-checking the previous button so that this
                    // check does not re-enter the method. registerListener then reattaches it and
                    // also sets the RongIM status listener again.
                    rGroup.setOnCheckedChangeListener(null);
                    lastButton.setChecked(true);
                    registerListener();
                } else {
                    int lastIndex = Integer.parseInt(lastButton.getTag().toString());
                    // Looking the fragment up by its index tag makes each one be added to the
                    // container only once. After that it is kept and only shown or hidden.
                    Fragment mFragment = mManager.findFragmentByTag(index+"");
                    mTrans = mManager.beginTransaction();
                    if (mFragment == null) {
                        mTrans.add(R.id.activity_main_framlayout, list.get(index),index+"");
                    }
                    mTrans.show(list.get(index));
                    mTrans.hide(list.get(lastIndex));
                    mTrans.commit();
                    // The new button becomes the one whose fragment is hidden on the next switch.
                    lastButton = selectRbtn;
                }

            }
        });
        RongIM.getInstance();
        // Status changes are only logged; no case here changes the session, not even a kick by
        // another device.
        RongIM.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
            @Override
            public void onChanged(ConnectionStatus connectionStatus) {
                switch (connectionStatus){
                    case CONNECTED://连接成功。
                        Log.e("RongIM","连接成功");

                        break;
                    case DISCONNECTED://断开连接。

                        Log.e("RongIM","断开连接");
                        break;
                    case CONNECTING://连接中。

                        Log.e("RongIM","连接中");
                        break;
                    case NETWORK_UNAVAILABLE://网络不可用。

                        Log.e("RongIM","网络不可用");
                        break;
                    case KICKED_OFFLINE_BY_OTHER_CLIENT://用户账户在其他设备登录，本机会被踢掉线


                        Log.e("RongIM","用户账户在其他设备登录");
                        break;
                }
            }
        });
    }


    /**
     * Targets API 23 because Activity.requestPermissions exists only from that level. The results
     * come back in onRequestPermissionsResult with REQUEST_CODE.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestMultiplePermissions() {
        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,
                        Manifest.permission.BLUETOOTH,Manifest.permission.BLUETOOTH_ADMIN,Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.CALL_PHONE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE},
                REQUEST_CODE);
    }

    //android6.0以后申请权限的回调  可在同一个模块中循环放开多个权限如：允许照相和定位
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PackageManager pm = this.getPackageManager();
            int callPhonePermission = (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE));
            int locationPermission = (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION));
            int readStoragePermission = (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE));
            int writeStoragePermission = (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE));
            // Only these four permissions are checked. The results for CAMERA, BLUETOOTH and
            // RECORD_AUDIO never trigger a repeat request. A refusal of the home's request is asked
            // once more; a refusal of that repeat (REQUEST_CODE) is left alone.
            if (callPhonePermission == PackageManager.PERMISSION_GRANTED && readStoragePermission == PackageManager.PERMISSION_GRANTED && writeStoragePermission == PackageManager.PERMISSION_GRANTED && locationPermission == PackageManager.PERMISSION_GRANTED) {

            }else if (requestCode != REQUEST_CODE) {

                requestMultiplePermissions();// 再次执行权限请求
            }
        }
    }
    @Subscribe
    public void onEventMainThread(ChangeCheckEvent changeCheckEvent){
        // tab == 1 goes through the normal listener. tab == 2 switches to the cart directly and skips
        // the login check.
        if (changeCheckEvent.tab==1){
            categoryButton.setChecked(true);
        }else if (changeCheckEvent.tab==2){
            // With the listener detached, checking the cart button below starts no switch of its
            // own. The switch is done by hand here, and registerListener reattaches the listener
            // at the end.
            rGroup.setOnCheckedChangeListener(null);
            rGroup.check(R.id.activity_main_rbtn02);
            int lastIndex = Integer.parseInt(lastButton.getTag().toString());
            Fragment mFragment = mManager.findFragmentByTag("2");
            mTrans = mManager.beginTransaction();
            if (mFragment == null) {
                mTrans.add(R.id.activity_main_framlayout, list.get(2),"2");
            }
            // Hidden before shown, so the cart stays shown when it already was the current tab.
            mTrans.hide(list.get(lastIndex));
            mTrans.show(list.get(2));
            // commitAllowingStateLoss does not throw when the event arrives after the activity's
            // state was saved.
            mTrans.commitAllowingStateLoss();
            // Keeps lastButton on the cart so the next tab switch hides the cart fragment.
            lastButton=findViewById(R.id.activity_main_rbtn02);
            registerListener();
        }
    }
}
