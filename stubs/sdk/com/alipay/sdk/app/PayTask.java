// Stand-in for the Alipay SDK: pay() answers "user cancelled" (resultStatus 6001) unless a test sets paid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    /** Set only by tests: true answers payments with resultStatus 9000 (paid). */
    public static boolean paid;

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return paid ? "resultStatus={9000};memo={};result={success=\"true\"}" : "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
