/*
 * Builds a spinner-style SweetAlert dialog without showing it. Callers such as BaseActivity keep
 * it and show or dismiss it themselves.
 */
package com.fenrimex.team.basetools.utils;

import android.app.Dialog;
import android.content.Context;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * The loading dialog shown while a request runs.
 */
public class ProgressDialogHandle {

    public static Dialog getProgressDialog(Context context, String msg) {
        SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE)
                .setTitleText(msg == null ? "加载中..." : msg);
        // Only outside touches are blocked. Cancelability through the back key is left at the
        // dialog's default.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
