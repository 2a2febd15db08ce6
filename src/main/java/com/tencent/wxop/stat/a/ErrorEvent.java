/*
 * Builds an error report event whose text comes either from a throwable's full stack trace or from
 * a caller's string cut to a maximum length. The constructors fill errorText, errorType and an
 * optional thread. The JSON writer then emits the text under "er" and the type under "ea", and
 * adds thread details only for types 2 and 3.
 */
package com.tencent.wxop.stat.a;

import android.content.Context;

import com.tencent.wxop.stat.StatConfig;
import com.tencent.wxop.stat.StatSpecifyReportedInfo;
import com.tencent.wxop.stat.common.q_2;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorEvent extends e {
    private int defaultLength;
    private String errorText;
    private int errorType;
    private Thread thread;

    public ErrorEvent(Context context, int statType, int errType, Throwable throwable,
            StatSpecifyReportedInfo info) {
        super(context, statType, info);
        this.defaultLength = 100;
        this.thread = null;
        initThrowable(errType, throwable);
    }

    public ErrorEvent(Context context, int statType, String errorText, int errType, int maxLength,
            Thread thread, StatSpecifyReportedInfo info) {
        super(context, statType, info);
        this.defaultLength = 100;
        this.thread = null;
        if (errorText != null) {
            // A maxLength of zero or less falls back to the configured maximum event length.
            if (maxLength <= 0) {
                maxLength = StatConfig.getMaxReportEventLength();
            }
            // Example: a 250-character text with maxLength 100 keeps only its first 100
            // characters, and a null text leaves errorText null.
            if (errorText.length() <= maxLength) {
                this.errorText = errorText;
            } else {
                this.errorText = errorText.substring(0, maxLength);
            }
        }
        this.thread = thread;
        this.errorType = errType;
    }

    public ErrorEvent(Context context, int statType, int errType, Throwable throwable, Thread thread,
            StatSpecifyReportedInfo info) {
        super(context, statType, info);
        this.defaultLength = 100;
        // thread is assigned after initThrowable, and the first constructor leaves it null.
        this.thread = null;
        initThrowable(errType, throwable);
        this.thread = thread;
    }

    private void initThrowable(int errType, Throwable throwable) {
        // A null throwable leaves errorText null and errorType at 0, because the type is only set
        // together with the text.
        if (throwable != null) {
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            // The whole stack trace, including any causes, becomes the error text with no length
            // limit.
            throwable.printStackTrace(printWriter);
            this.errorText = writer.toString();
            this.errorType = errType;
            printWriter.close();
        }
    }

    @Override
    public f a() {
        return f.ERROR;
    }

    @Override
    public boolean a(JSONObject jsonObject) throws JSONException {
        q_2.a(jsonObject, "er", this.errorText);
        jsonObject.put("ea", this.errorType);
        // error types 2 and 3 also carry thread information
        if (this.errorType == 2 || this.errorType == 3) {
            new com.tencent.wxop.stat.common.b(this.l).a(jsonObject, this.thread);
        }
        return true;
    }
}
