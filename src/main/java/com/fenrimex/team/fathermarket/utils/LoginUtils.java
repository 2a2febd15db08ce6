/*
 * Shows a warning-style dialog that tells the user they are not logged in and offers to open
 * LoginActivity.
 */
package com.fenrimex.team.fathermarket.utils;

import android.content.Context;
import android.content.Intent;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.fenrimex.team.fathermarket.activity.LoginActivity;

public class LoginUtils {

    public static void showLogin(Context context){
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);

        sweetAlertDialog.setTitleText("提示")
                .setContentText("您还未登录,前往登陆?")
                .setCancelText("取消")
                .setConfirmText("确定")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        Intent intent = new Intent(context, LoginActivity.class);
                        intent.putExtra("is_loginout",false);
                        context.startActivity(intent);
                    }
                })
                .show();
    }
}
