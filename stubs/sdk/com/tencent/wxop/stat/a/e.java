// Stand-in for MTA statistics: base of a reported event.
package com.tencent.wxop.stat.a;

import android.content.Context;

import com.tencent.wxop.stat.StatSpecifyReportedInfo;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class e {
    protected Context l;
    protected int statType;
    protected StatSpecifyReportedInfo info;

    public e(Context context, int statType, StatSpecifyReportedInfo info) {
        this.l = context;
        this.statType = statType;
        this.info = info;
    }

    public abstract f a();

    public abstract boolean a(JSONObject json) throws JSONException;
}
