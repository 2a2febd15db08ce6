/*
 * Shows a web page in an embedded WebView and lets the user share it to QQ, WeChat, WeChat Moments
 * or Qzone. The page address and the header title come from the "url" and "title" intent extras.
 * Without a url, a fixed default page is loaded and also used as the share target. The right
 * header button opens a bottom popup with the four targets. Each target closes the popup, starts a
 * share through the UMeng share SDK, and then sends a usersign request to the server. The back key
 * walks back through the WebView's history before it leaves the screen.
 */
package com.fenrimex.team.fathermarket.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenrimex.team.basetools.utils.ScreenUtils;
import com.fenrimex.team.basetools.utils.ToastUtils;
import com.fenrimex.team.fathermarket.R;
import com.fenrimex.team.fathermarket.api.ApiServiceSupport;
import com.fenrimex.team.fathermarket.api.WrapperCallback;
import com.fenrimex.team.fathermarket.base.BaseActivity;
import com.fenrimex.team.fathermarket.bean.None;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import retrofit2.Response;

public class WebActivity extends BaseActivity  {

    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.right)
    TextView right;
    @BindView(R.id.webview)
    WebView webView;
    private String url;
    /**
     * The share text and title are the same for every platform. share_url is the fallback target,
     * and showSharePop replaces it with url whenever the extra was given.
     */
    private String share_name = "一个神奇的商城";
    private String share_title = "省瓜瓜";
    private String share_url = "http://www.baidu.com";
    /**
     * The popup's four buttons are looked up again each time the popup is built.
     */
    private TextView tvQQ;
    private TextView tvWeChat;
    private TextView tvPengyou;
    private TextView tvKongjian;
    @Override
    protected void getIntentData(Bundle savedInstanceState) {
        // The "url" extra may be absent. initView then loads a fixed default page, which sharing
        // then keeps as its target (the default share_url).
        url = getIntent().getStringExtra("url");
    }

    @Override
    protected void loadXml() {
        setContentView(R.layout.activity_web);
        ButterKnife.bind(this);
        // The header title is taken directly from the "title" intent extra.
        title.setText(getIntent().getStringExtra("title"));
    }

    @Override
    protected void initView() {
        webView = findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        // JavaScript is on so scripted pages work, file access is off so pages cannot read local
        // files, and network images are not blocked.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setBlockNetworkImage(false);
        // setMixedContentMode exists only from API 21, so the version check keeps older devices
        // from calling it. Compatibility mode lets an https page load some http content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (url != null) {
            webView.loadUrl(url);
        }else{
            webView.loadUrl("http://www.baidu.com");
        }
        // The custom client makes later link taps load inside this WebView rather than leave the
        // app.
        webView.setWebViewClient(new webViewClient());
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void registerListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSharePop();
            }
        });
    }



    private void showSharePop() {

        // Every platform receives the app icon as the share image.
        UMImage image = new UMImage(this, R.mipmap.app_icon);

        View view = View.inflate(this, R.layout.pop_showfengxiang, null);
         //初始化分享内容
        if (url != null) share_url=url;
        tvQQ = view.findViewById(R.id.pop_shared_tvQQ);
        tvWeChat = view.findViewById(R.id.pop_shared_tvWeChat);
        tvPengyou = view.findViewById(R.id.pop_shared_tvPengyou);
        tvKongjian = view.findViewById(R.id.pop_shared_tvKongjian);
        // initScreen is called before getScreenW is read, so the popup spans the full screen
        // width, and its height wraps the content.
        ScreenUtils.initScreen(this);
        final PopupWindow pw = new PopupWindow(view, ScreenUtils.getScreenW(), ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup take key input, so the back key closes the popup before it
        // reaches the page.
        pw.setFocusable(true);

        //改变背景
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The activity window is dimmed to 70% opacity while the popup is open. The dismiss
        // listener sets it back to 1.0.
        params.alpha = 0.7f;
        getWindow().setAttributes(params);

        // A background drawable together with outside-touchable lets a tap outside the popup
        // dismiss it.
        pw.setBackgroundDrawable(new ColorDrawable());
        pw.setOutsideTouchable(true);
        pw.setAnimationStyle(R.style.pw_anim_style3);
        pw.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1.0f;
                getWindow().setAttributes(params);
            }
        });


        tvQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first fires the dismiss listener, so the window is undimmed before
                // the share screen opens.
                pw.dismiss();
                // Every button builds the same share: text, title, icon and target url, with
                // umShareListener receiving the result. Only the platform differs.
                new ShareAction(WebActivity.this).setPlatform(SHARE_MEDIA.QQ)

                        .withText(share_name)

                        .withTitle(share_title)

                        .withMedia(image)

                        .withTargetUrl(share_url)

                        .setCallback(umShareListener)

                        .share();
                // usersign is sent as soon as share() starts, not from umShareListener, so it goes
                // out whether the share later succeeds, fails or is cancelled.
                qiandaoAction();
            }
        });

        tvPengyou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw.dismiss();
                // Same share as the QQ button, sent to WeChat Moments, followed again by usersign.
                new ShareAction(WebActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withText(share_name)

                        .withTitle(share_title)

                        .withMedia(image)

                        .withTargetUrl(share_url)

                        .setCallback(umShareListener)

                        .share();
                qiandaoAction();

            }
        });

        tvWeChat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                pw.dismiss();
                // Same share, sent to WeChat chat.
                new ShareAction(WebActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)

                        .withText(share_name)

                        .withTitle(share_title)

                        .withMedia(image)

                        .withTargetUrl(share_url)

                        .setCallback(umShareListener)

                        .share();
                qiandaoAction();


            }

        });

        tvKongjian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw.dismiss();
                // Same share, sent to Qzone.
                new ShareAction(WebActivity.this).setPlatform(SHARE_MEDIA.QZONE)

                        .withText(share_name)

                        .withTitle(share_title)

                        .withMedia(image)

                        .withTargetUrl(share_url)

                        .setCallback( umShareListener)

                        .share();
                qiandaoAction();
            }
        });

    }

    /***
     * 分享的回调
     */
    private  UMShareListener umShareListener = new UMShareListener() {

        @Override

        public void onResult(SHARE_MEDIA platform) {

            // Success and failure each show a toast; a cancelled share shows nothing.
            ToastUtils.showSucessToast("分享成功");

        }
        @Override

        public void onError(SHARE_MEDIA platform, Throwable t) {

            ToastUtils.showFailedToast("分享失败");

            // The error is logged only when the throwable carries a message.
            if (t.getMessage()!=null) Log.e("throwable",t.getMessage());

        }
        @Override

        public void onCancel(SHARE_MEDIA platform) {

        }

    };

    /**
     * Sends usersign through getTaylorAction with the argument "2". A successful reply is ignored,
     * and either failure path shows its message in a toast.
     */
    private void qiandaoAction() {
        ApiServiceSupport.getInstance().getTaylorAction().usersign("2").enqueue(new WrapperCallback<None>() {
            @Override
            public void onHttpFailed(String message) {
                ToastUtils.showFailedToast(message);
            }

            @Override
            public void onSuccess(None none, Response response) {
            }

            @Override
            public void onFailed(int code, String message) {
                ToastUtils.showFailedToast(message);
            }
        });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // The share SDK needs the result from the platform app to finish the share and call
        // umShareListener. That result is passed on only when data is present.
        if(data != null)

            UMShareAPI.get( this ).onActivityResult( requestCode, resultCode, data);
    }


    /**
     * Every navigation is loaded back into the same WebView. Returning true tells the WebView that
     * the app has handled the URL itself.
     */
    private class webViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            view.loadUrl(request.getUrl().toString());
            return true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key steps through the page history before leaving the screen; other keys
        // (volume etc.) are left to the system.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }else if (keyCode == KeyEvent.KEYCODE_BACK){
            // With no history left, back closes the screen directly. The method then returns
            // false, as it does for every other key.
            finish();
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }
}
