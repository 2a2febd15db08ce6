/*
 * Shows toasts through MyApplication.context, so callers need no Context. Success and warning
 * share the plain short toast, failure stays up longer, and showSucessDiaLog opens a confirm
 * dialog instead.
 */
package com.fenrimex.team.basetools.utils;

import android.content.Context;
import android.widget.Toast;

import com.fenrimex.team.fathermarket.base.MyApplication;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Toasts on the application context, callable from the main thread without a Context.
 */
public class ToastUtils {

    public static void showShortToast(String msg) {
        Toast.makeText(MyApplication.context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showSucessToast(String msg) {
        // Looks the same as showShortToast; only the name differs.
        showShortToast(msg);
    }

    public static void showWarningToast(String msg) {
        // Also the plain short toast.
        showShortToast(msg);
    }

    public static void showFailedToast(String msg) {
        // LENGTH_LONG keeps failure messages on screen longer than the other three.
        Toast.makeText(MyApplication.context, msg, Toast.LENGTH_LONG).show();
    }

    /** A success dialog; needs an Activity context. */
    public static void showSucessDiaLog(Context context, String title, String content) {
        new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                .setTitleText(title)
                .setContentText(content)
                .setConfirmText("确定")
                .show();
    }
}
