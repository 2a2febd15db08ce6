package com.fenrimex.team.fathermarket.base;

import com.fenrimex.team.basetools.model.LogoutEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * The app's screens: the basetools template plus EventBus registration for the whole lifetime of
 * the activity. Every screen closes on logout.
 */
public abstract class BaseActivity extends com.fenrimex.team.basetools.base.BaseActivity {

    @Override
    protected void onBeforeTemplate() {
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEventMainThread(LogoutEvent logoutEvent) {
        finish();
    }

    protected void showWarningDiaLog(String msg) {
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("提示")
                .setContentText(msg)
                .setConfirmText("确定")
                .show();
    }
}
