// Stand-in for MTA statistics: adds the thread of an error to a report.
package com.tencent.wxop.stat.common;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class b {
    public b(Context context) {
    }

    public void a(JSONObject json, Thread thread) throws JSONException {
        if (thread != null) {
            json.put("tn", thread.getName());
        }
    }
}
