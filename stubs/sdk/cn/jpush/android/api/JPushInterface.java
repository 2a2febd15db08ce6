// Stand-in for the JPush SDK: gives this install a registration id (no push service).
package cn.jpush.android.api;

import android.content.Context;
import android.provider.Settings;

public class JPushInterface {
    public static String getRegistrationID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "jpush-local" : "jpush-" + id;
    }
}
