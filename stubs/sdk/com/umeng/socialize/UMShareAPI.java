// Stand-in for UMeng social: sign-in and profile answer with an identity made from the platform and the device.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static final UMShareAPI instance = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return instance;
    }

    /**
     * This is empty because answers arrive without another app, while the library needs this call
     * to receive a platform's result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(activity, platform, 0, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(activity, platform, 2, listener);
    }

    private void answer(Activity activity, final SHARE_MEDIA platform, final int action, final UMAuthListener listener) {
        String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        String id = platform.name().toLowerCase() + "_" + (device == null ? "device" : device);
        String name = (platform == SHARE_MEDIA.QQ ? "QQ" : "微信") + "用户";
        final Map<String, String> data = new HashMap<>();
        data.put("uid", id);
        data.put("openid", id);
        data.put("screen_name", name);
        data.put("name", name);
        data.put("profile_image_url", "");
        data.put("iconurl", "");
        // No sign-in screen appears, and onError or onCancel is never called.
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(platform, action, data));
    }
}
