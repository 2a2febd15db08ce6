/*
 * Builds the account screen: it shows the user's name, masked phone number and avatar from default
 * shared preferences, per-status order counts and sign-in state from two API calls, the image
 * cache size and whether an upgrade is known. onResume refreshes all of this each time the screen
 * returns, and the profile and count requests go out only while the "is_login" flag is true. One
 * ButterKnife click handler routes taps to the other screens, and most of them first check the
 * same login flag. The cache label is reset by an EventBus event, and the share popup feeds the
 * Umeng share SDK. Registration with EventBus follows the view's lifetime.
 */
package com.fenrimex.team.fathermarket.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.fenrimex.team.basetools.model.ClearGlideFinishEvent;
import com.fenrimex.team.basetools.model.LogoutEvent;
import com.fenrimex.team.basetools.utils.GlideCacheUtil;
import com.fenrimex.team.basetools.utils.ProgressDialogHandle;
import com.fenrimex.team.basetools.utils.ScreenUtils;
import com.fenrimex.team.basetools.utils.ToastUtils;
import com.fenrimex.team.fathermarket.R;
import com.fenrimex.team.fathermarket.activity.AboutUsActivity;
import com.fenrimex.team.fathermarket.activity.AddressActivity;
import com.fenrimex.team.fathermarket.activity.CollectActivity;
import com.fenrimex.team.fathermarket.activity.FaPiaoChooseActivity;
import com.fenrimex.team.fathermarket.activity.HelpActivity;
import com.fenrimex.team.fathermarket.activity.KeFuActivity;
import com.fenrimex.team.fathermarket.activity.MessageListActivity;
import com.fenrimex.team.fathermarket.activity.MyInfoActivity;
import com.fenrimex.team.fathermarket.activity.OrderActivity;
import com.fenrimex.team.fathermarket.activity.WalletActivity;
import com.fenrimex.team.fathermarket.api.ApiServiceSupport;
import com.fenrimex.team.fathermarket.api.WrapperCallback;
import com.fenrimex.team.fathermarket.base.MyApplication;
import com.fenrimex.team.fathermarket.bean.LoginDao;
import com.fenrimex.team.fathermarket.bean.None;
import com.fenrimex.team.fathermarket.bean.OrderCountDao;
import com.fenrimex.team.fathermarket.utils.LoginUtils;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Response;

/**
 * The ButterKnife-bound views below are valid only between bind in onCreateView and the view's
 * destruction, so callbacks that touch them assume the view still exists.
 */
public class MineFragment extends Fragment {
    @BindView(R.id.civ)
    CircleImageView civ;
    @BindView(R.id.phone)
    TextView phone;
    @BindView(R.id.order1)
    TextView order1;
    @BindView(R.id.count1)
    TextView count1;
    @BindView(R.id.order2)
    TextView order2;
    @BindView(R.id.count2)
    TextView count2;
    @BindView(R.id.order3)
    TextView order3;
    @BindView(R.id.count3)
    TextView count3;
    @BindView(R.id.order4)
    TextView order4;
    @BindView(R.id.count4)
    TextView count4;
    @BindView(R.id.fapiao)
    TextView fapiao;
    @BindView(R.id.zhinan)
    TextView zhinan;
    @BindView(R.id.contact)
    TextView contact;
    @BindView(R.id.guanyu)
    TextView guanyu;
    @BindView(R.id.dizhi)
    TextView dizhi;
    @BindView(R.id.banben)
    TextView banben;
    @BindView(R.id.qiandao)
    TextView qiandao;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.qianbao)
    TextView qianbao;
    @BindView(R.id.soucang)
    TextView soucang;
    @BindView(R.id.qingchu)
    TextView qingchu;
    @BindView(R.id.xiaoxi)
    TextView xiaoxi;
    @BindView(R.id.logout)
    Button logout;
    @BindView(R.id.share)
    TextView share;
    @BindView(R.id.lin_info)
    LinearLayout linInfo;
    @BindView(R.id.lin_banben)
    LinearLayout linBanben;
    @BindView(R.id.lin_qingchu)
    LinearLayout linQingchu;
    @BindView(R.id.lin_all)
    LinearLayout linAll;
    /**
     * Default shared preferences, read for the login flag, profile fields, the sign-in points text
     * and the share link; set in onCreateView, so it is null before the first view is created.
     */
    private SharedPreferences sp;
    /**
     * Initial text only; showSharePop overwrites it before any share button can be tapped, so
     * shares never send this value.
     */
    private String share_name = "一个神奇的商城";
    private String share_title = "省瓜瓜";
    /**
     * Replaced by the stored "share" preference each time showSharePop runs, so the share actions
     * send the stored value (empty string if none) rather than this one.
     */
    private String share_url = "http://www.baidu.com";
    /**
     * Reused by every navigation branch in onClick; it holds only the most recently started Intent
     * and carries no state between taps.
     */
    private Intent intent;
    private TextView tvQQ;
    private TextView tvWeChat;
    private TextView tvPengyou;
    private TextView tvKongjian;
    private String str_mobile;
    /**
     * Progress dialog shown while a tap-triggered sign-in request is pending; created once per
     * view in onCreateView.
     */
    private Dialog dialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // ButterKnife.bind on the next line needs this inflated tree, and every bound field below
        // stays null until that bind runs.
        View view = inflater.inflate(R.layout.fragment_mine, null);
        ButterKnife.bind(this, view);
        sp = PreferenceManager.getDefaultSharedPreferences(MyApplication.context);
        // Created here rather than as a field so it uses the fragment's context once it is
        // attached.
        dialog = ProgressDialogHandle.getProgressDialog(getContext(), null);
        str_mobile = PreferenceManager.getDefaultSharedPreferences(MyApplication.context).getString("kefudianhua", "");
        // Registered when the view is created and unregistered when it is destroyed. The two calls
        // must stay paired or a rebuilt view registers twice.
        EventBus.getDefault().register(this);
        // Shows the current image cache size once per view creation; after a clear, onEvent
        // replaces it, and it is not re-read in onResume.
        qingchu.setText(GlideCacheUtil.getInstance().getCacheSize(MyApplication.context));
        // The upgrade label is set only here, so it reflects what Beta knows when the view is
        // built, not later checks.
        loadUpgradeInfo();
        registerListener();
        return view;
    }

    private void registerListener() {
        qiandao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                qiaodaoAction();
            }
        });
    }

    /**
     * Sends usersign with "1" and blocks the screen with the progress dialog; each of the three
     * callbacks dismisses it, so the dialog never stays up after a response or network error.
     */
    private void qiaodaoAction() {
        dialog.show();
        ApiServiceSupport.getInstance().getTaylorAction().usersign("1").enqueue(new WrapperCallback<None>() {
            @Override
            public void onSuccess(None none, Response response) {
                dialog.dismiss();
                // The points part of the success dialog is "+" joined to the stored "qiaodao"
                // preference, for example a stored "5" gives "+5" followed by the suffix, and an
                // absent key gives just "+" and the suffix.
                ToastUtils.showSucessDiaLog(getActivity(),"签到成功","+"+sp.getString("qiaodao","")+"积分");
                // Sets the same text loadMyInfo shows when is_sign is non-zero, so the button
                // matches the server state without waiting for the next resume.
                qiandao.setText("已签到");
            }

            @Override
            public void onFailed(int code, String message) {
                dialog.dismiss();
                ToastUtils.showFailedToast(message);
            }

            @Override
            public void onHttpFailed(String message) {
                dialog.dismiss();
                ToastUtils.showFailedToast(message);
            }
        });
    }

    /**
     * Fetches order counts and shows each badge only when its count is non-zero; called from
     * onResume only while logged in, so badges keep their last values after logout.
     */
    private void InitCount() {
        ApiServiceSupport.getInstance().getTaylorAction().ordernum().enqueue(new WrapperCallback<OrderCountDao>() {
            @Override
            public void onSuccess(OrderCountDao orderCountDao, Response response) {
                OrderCountDao.OrderCount orderCount = orderCountDao.getEntity();
                // Zero hides the badge instead of showing "0"; a count of 3 makes count1 visible
                // with text "3". The three blocks below apply the same rule to count2 to count4
                // with distri_order, eval_order and fish_order.
                if (orderCount.have_order == 0) {
                    count1.setVisibility(View.GONE);
                } else {
                    count1.setVisibility(View.VISIBLE);
                    count1.setText(orderCount.have_order + "");
                }


                if (orderCount.distri_order == 0) {
                    count2.setVisibility(View.GONE);
                } else {
                    count2.setVisibility(View.VISIBLE);
                    count2.setText(orderCount.distri_order + "");
                }


                if (orderCount.eval_order == 0) {
                    count3.setVisibility(View.GONE);
                } else {
                    count3.setVisibility(View.VISIBLE);
                    count3.setText(orderCount.eval_order + "");
                }


                if (orderCount.fish_order == 0) {
                    count4.setVisibility(View.GONE);
                } else {
                    count4.setVisibility(View.VISIBLE);
                    count4.setText(orderCount.fish_order + "");
                }
            }

            @Override
            public void onFailed(int code, String message) {
                ToastUtils.showFailedToast(message);
            }

            @Override
            public void onHttpFailed(String message) {
                ToastUtils.showFailedToast(message);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * No thread mode is given, so EventBus delivers this on the thread that posted the event; the
     * UI work is therefore handed to the main thread.
     */
    @Subscribe
    public void onEvent(ClearGlideFinishEvent event) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                ToastUtils.showSucessDiaLog(getActivity(),"清除成功","");
                // Sets a fixed zero-size label instead of re-reading the cache size.
                qingchu.setText("0KB");
            }
        });
    }

    /**
     * Runs on every return to this screen, so login, logout and profile edits made elsewhere show
     * up without rebuilding the view.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (sp.getBoolean("is_login", false)) {
            name.setText(sp.getString("name", ""));
            // The avatar is loaded in both branches from the same "img" preference; an empty or
            // failing URL falls back to empty_photo.
            Glide.with(MyApplication.context).
                    load(sp.getString("img", "")).
                    error(R.mipmap.empty_photo).
                    into(civ);
            String mobile = sp.getString("login", "");
            // Masks the middle four of any 11-digit run, for example "12345678901" becomes
            // "123****8901"; a stored value with fewer than 11 consecutive digits is shown
            // unchanged.
            phone.setText(mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
            logout.setVisibility(View.VISIBLE);
            qiandao.setVisibility(View.VISIBLE);
            // Both network refreshes run only in the logged-in branch; a logged-out user sends no
            // requests from here.
            InitCount();
            loadMyInfo();

        } else {
            Glide.with(MyApplication.context).
                    load(sp.getString("img", "")).
                    error(R.mipmap.empty_photo).
                    into(civ);
            name.setText("注册/登录");
            phone.setText("");
            logout.setVisibility(View.GONE);
            qiandao.setVisibility(View.GONE);
        }
    }

    /**
     * Only the sign-in flag from the profile response is used; is_sign 0 shows the sign-in text
     * and any other value shows the signed text.
     */
    private void loadMyInfo() {
        ApiServiceSupport.getInstance().getUserAction().userinfo().enqueue(new WrapperCallback<LoginDao>() {
            @Override
            public void onSuccess(LoginDao loginDao, Response response) {
                LoginDao.Login login = loginDao.getEntity();
                if (login.is_sign == 0) {
                    qiandao.setText("签到");
                } else {
                    qiandao.setText("已签到");
                }
            }

            // Failures are ignored silently, leaving qiandao with whatever text it already had.
            @Override
            public void onFailed(int code, String message) {

            }

            @Override
            public void onHttpFailed(String message) {

            }
        });
    }

    @OnClick({R.id.order1, R.id.order2, R.id.order3, R.id.order4, R.id.fapiao, R.id.zhinan, R.id.contact, R.id.guanyu, R.id.lin_info, R.id.lin_banben,
            R.id.qianbao, R.id.soucang, R.id.dizhi, R.id.xiaoxi, R.id.lin_qingchu, R.id.lin_all, R.id.logout, R.id.share})
    public void onClick(View view) {
        switch (view.getId()) {
            // Every branch except lin_banben, lin_qingchu and logout requires the "is_login" flag;
            // without it they call LoginUtils.showLogin instead of opening the screen.
            case R.id.lin_all:
                if (sp.getBoolean("is_login", false)) {
                    // Opened without an "index" extra, unlike the four order shortcuts below.
                    intent = new Intent(getActivity(), OrderActivity.class);
                    startActivity(intent);
                } else {
                    LoginUtils.showLogin(getActivity());
                }
                break;
            case R.id.lin_info:
                if (sp.getBoolean("is_login", false)) {
                    intent = new Intent(getActivity(), MyInfoActivity.class);
                    startActivity(intent);
                } else {
                    LoginUtils.showLogin(getActivity());
                }
                break;
            case R.id.order1:
                if (sp.getBoolean("is_login", false)) {
                    intent = new Intent(getActivity(), OrderActivity.class);
                    // order1 to order4 pass index 1 to 4 respectively to OrderActivity.
                    intent.putExtra("index", 1);
                    startActivity(intent);
                } else {
                    LoginUtils.showLogin(getActivity());
                }
                break;
            case R.id.order2:
                if (sp.getBoolean("is_login", false)) {
                    intent = new Intent(getActivity(), OrderActivity.class);
                    intent.putExtra("index", 2);
                    startActivity(intent);
                } else {
                    LoginUtils.showLogin(getActivity());
                }
                break;
            case R.id.order3:
                if (sp.getBoolean("is_login", false)) {
                    intent = new Intent(getActivity(), OrderActivity.class);
                    intent.putExtra("index", 3);
                    startActivity(intent);
                } else {
                    LoginUtils.showLogin(getActivity());
                }
                break;
            case R.id.order4:
                if (sp.getBoolean("is_login", false)) {
                    intent = new Intent(getActivity(), OrderActivity.class);
                    intent.putExtra("index", 4);
                    startActivity(intent);
                } else {
                    LoginUtils.showLogin(getActivity());
                }
                break;
            case R.id.fapiao:
                if (sp.getBoolean("is_login", false)) {
                    intent = new Intent(getActivity(), FaPiaoChooseActivity.class);
                    startActivity(intent);
                } else {
                    LoginUtils.showLogin(getActivity());
                }
                break;
            case R.id.zhinan:
                if (sp.getBoolean("is_login", false)) {
                    intent = new Intent(getActivity(), HelpActivity.class);
                    startActivity(intent);
                } else {
                    LoginUtils.showLogin(getActivity());
                }
                break;
            case R.id.contact:
                if (sp.getBoolean("is_login", false)) {
                    intent = new Intent(getActivity(), KeFuActivity.class);
                    startActivity(intent);
                } else {
                    LoginUtils.showLogin(getActivity());
                }
                break;
            case R.id.soucang:
                if (sp.getBoolean("is_login", false)) {
                    intent = new Intent(getActivity(), CollectActivity.class);
                    startActivity(intent);
                } else {
                    LoginUtils.showLogin(getActivity());
                }
                break;
            case R.id.guanyu:
                if (sp.getBoolean("is_login", false)) {
                    intent = new Intent(getActivity(), AboutUsActivity.class);
                    startActivity(intent);
                } else {
                    LoginUtils.showLogin(getActivity());
                }
                break;
            case R.id.dizhi:
                if (sp.getBoolean("is_login", false)) {
                    intent = new Intent(getActivity(), AddressActivity.class);
                    startActivity(intent);
                } else {
                    LoginUtils.showLogin(getActivity());
                }
                break;
            case R.id.qianbao:
                if (sp.getBoolean("is_login", false)) {
                    intent = new Intent(getActivity(), WalletActivity.class);
                    startActivity(intent);
                } else {
                    LoginUtils.showLogin(getActivity());
                }
                break;
            case R.id.lin_banben:
                // Starts an upgrade check through Beta; it does not update banben, which is set
                // only in loadUpgradeInfo.
                Beta.checkUpgrade();
                break;
            case R.id.xiaoxi:
                if (sp.getBoolean("is_login", false)) {
                    intent = new Intent(getActivity(), MessageListActivity.class);
                    startActivity(intent);
                } else {
                    LoginUtils.showLogin(getActivity());
                }
                break;
            case R.id.lin_qingchu:
                // No dialog is shown and the size label is not touched here; the label changes
                // only when onEvent receives a ClearGlideFinishEvent.
                GlideCacheUtil.getInstance().clearImageAllCache(MyApplication.context);
                break;
            case R.id.logout:
                // Only posts the event; this class has no handler for LogoutEvent, so the fields
                // it shows are cleared by the next onResume after is_login becomes false.
                EventBus.getDefault().post(new LogoutEvent());
                break;
            case R.id.share:
                if (sp.getBoolean("is_login", false)) {
                    showSharePop();
                } else {
                    LoginUtils.showLogin(getActivity());
                }
                break;

        }
    }

    private void loadUpgradeInfo() {
        UpgradeInfo info = Beta.getUpgradeInfo();
        // A null result means Beta has no upgrade info at this point, and the label then shows the
        // up-to-date text; any non-null info shows the new-version text.
        if (info == null) {
            banben.setText("已是最新版本");
        } else {
            banben.setText("有新版本");
        }
    }

    /**
     * Builds and shows a bottom share popup with four platform buttons, each of which dismisses
     * the popup, starts a share with the same text, title, icon and link, and then calls
     * qiandaoAction.
     */
    private void showSharePop() {
        // Read on every popup so a link saved after login is used; an absent key yields an empty
        // target URL.
        share_url = sp.getString("share", "");
        final UMImage image = new UMImage(getActivity(), R.mipmap.app_icon);
        View view = View.inflate(getActivity(), R.layout.pop_showfengxiang, null);
        share_name = "欢迎加入";
        tvQQ = view.findViewById(R.id.pop_shared_tvQQ);
        tvWeChat = view.findViewById(R.id.pop_shared_tvWeChat);
        tvPengyou = view.findViewById(R.id.pop_shared_tvPengyou);
        tvKongjian = view.findViewById(R.id.pop_shared_tvKongjian);
        // Must run before getScreenW so the popup width is the full current screen width.
        ScreenUtils.initScreen(getActivity());
        final PopupWindow pw = new PopupWindow(view, ScreenUtils.getScreenW(), ViewGroup.LayoutParams.WRAP_CONTENT);
        pw.setFocusable(true);
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        // Dims the activity window while the popup is up; the dismiss listener below restores
        // alpha to 1 however the popup closes.
        params.alpha = 0.7f;
        getActivity().getWindow().setAttributes(params);
        // PopupWindow needs a background drawable for outside touches and the back key to dismiss
        // it on older Android versions, so this transparent ColorDrawable works together with
        // setOutsideTouchable.
        pw.setBackgroundDrawable(new ColorDrawable());
        pw.setOutsideTouchable(true);
        pw.setAnimationStyle(R.style.pw_anim_style3);
        pw.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                params.alpha = 1f;
                getActivity().getWindow().setAttributes(params);
            }
        });
        tvQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pw.dismiss();
                // The share callback reports the result through umShareListener; qiandaoAction
                // runs right after the share starts, whether or not the share later succeeds.
                new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.QQ)
                        .withText(share_name)
                        .withTitle(share_title)
                        .withMedia(image)
                        .withTargetUrl(share_url)
                        .setCallback(umShareListener).share();
                qiandaoAction();
            }
        });
        tvPengyou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pw.dismiss();
                // Same flow as the QQ button, sharing to WEIXIN_CIRCLE.
                new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withText(share_name)
                        .withTitle(share_title)
                        .withMedia(image)
                        .withTargetUrl(share_url)
                        .setCallback(umShareListener).share();
                qiandaoAction();
            }
        });
        tvWeChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pw.dismiss();
                // Same flow as the QQ button, sharing to WEIXIN.
                new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN)
                        .withText(share_name)
                        .withTitle(share_title)
                        .withMedia(image)
                        .withTargetUrl(share_url)
                        .setCallback(umShareListener).share();
                qiandaoAction();
            }
        });
        tvKongjian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw.dismiss();
                // Same flow as the QQ button, sharing to QZONE.
                new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.QZONE)
                        .withText(share_name)
                        .withTitle(share_title)
                        .withMedia(image)
                        .withTargetUrl(share_url)
                        .setCallback(umShareListener).share();
                qiandaoAction();
            }
        });
    }

    /**
     * Sends usersign with "2" without a progress dialog; success is silent and only failures show
     * a toast. It differs from qiaodaoAction only in the argument and in the missing dialog.
     */
    private void qiandaoAction() {
        ApiServiceSupport.getInstance().getTaylorAction().usersign("2").enqueue(new WrapperCallback<None>() {
            @Override
            public void onSuccess(None none, Response response) {

            }

            @Override
            public void onFailed(int code, String message) {
                ToastUtils.showFailedToast(message);
            }

            @Override
            public void onHttpFailed(String message) {
                ToastUtils.showFailedToast(message);
            }
        });
    }

    /**
     * Shared by all four share buttons; only a completed share shows a toast, errors are only
     * logged and a cancel does nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtils.showSucessToast("分享成功");

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // The null check guards the log call, since a Throwable's message can be null.
            if (t.getMessage() != null) Log.e("throwable", t.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    /**
     * Forwards results to the Umeng share SDK so it can complete share callbacks that come back
     * through this fragment; results with no data Intent are not forwarded.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
        }
    }
}
