/*
 * Base for the app's activities. onCreate sets up the shared default preferences, one editor and a
 * progress dialog, then hands control to the subclass hooks. Subclasses work with these fields
 * during and after the hooks. The toast helpers only forward to ToastUtils, and the dialog is
 * dismissed on destroy if it is still up.
 */
package com.fenrimex.team.basetools.base;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;

import com.fenrimex.team.basetools.utils.ProgressDialogHandle;
import com.fenrimex.team.basetools.utils.ToastUtils;

/**
 * Template activity: onCreate runs getIntentData, loadXml, initView, initData and registerListener
 * in that order, with dialog, sp and editor ready before the first of them.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Dialog dialog;
    protected SharedPreferences sp;
    protected SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        // A single Editor is kept for the activity's life. Its changes are stored only when a
        // subclass calls commit or apply on it.
        editor = sp.edit();
        // A null message makes ProgressDialogHandle fall back to its default title.
        dialog = ProgressDialogHandle.getProgressDialog(this, null);
        // This runs before any hook, so an override can already use sp, editor and dialog.
        onBeforeTemplate();
        getIntentData(savedInstanceState);
        loadXml();
        initView();
        initData();
        registerListener();
    }

    /** Runs after the fields are set and before getIntentData. */
    protected void onBeforeTemplate() {
    }

    protected abstract void getIntentData(Bundle savedInstanceState);

    protected abstract void loadXml();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void registerListener();

    @Override
    protected void onDestroy() {
        // Dismiss only a showing dialog, and do it before super.onDestroy, so its window is not
        // left attached to a finished activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    protected void showDialog() {
        // Works only once onCreate has set dialog. Any hook or later call may use it.
        dialog.show();
    }

    protected void hideDialog() {
        dialog.dismiss();
    }

    protected void showShortToast(String msg) {
        ToastUtils.showShortToast(msg);
    }

    protected void showSuccessToast(String msg) {
        // Forwards to ToastUtils, whose method name is spelled this way.
        ToastUtils.showSucessToast(msg);
    }

    protected void showWarningToast(String msg) {
        ToastUtils.showWarningToast(msg);
    }

    protected void showFailedToast(String msg) {
        ToastUtils.showFailedToast(msg);
    }
}
