// Stand-in for MTA statistics: JSON helper that puts a value when there is one.
package com.tencent.wxop.stat.common;

import org.json.JSONException;
import org.json.JSONObject;

public class q_2 {
    public static void a(JSONObject json, String key, String value) throws JSONException {
        if (value != null && value.length() > 0) {
            json.put(key, value);
        }
    }
}
