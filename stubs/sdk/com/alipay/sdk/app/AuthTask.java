// Stand-in for the Alipay SDK: authV2() grants at once, with an open id made from the device (auth_code is "auth_" + open id).
package com.alipay.sdk.app;

import android.app.Activity;
import android.provider.Settings;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {
    private final Activity activity;

    public AuthTask(Activity activity) {
        this.activity = activity;
    }

    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        String openId = "alipay_" + (device == null ? "device" : device);
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "9000");
        result.put("memo", "");
        result.put("result", "success=true&result_code=200&auth_code=auth_" + openId + "&alipay_open_id=" + openId + "&user_id=" + openId);
        return result;
    }
}
