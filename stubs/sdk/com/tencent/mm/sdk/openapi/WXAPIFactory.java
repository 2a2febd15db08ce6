// Stand-in for the WeChat SDK: sendReq answers at once through <app package>.wxapi.WXPayEntryActivity, unpaid (errCode -2, user cancelled) unless a test sets paid.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {
    /** Set only by tests: true answers payments with errCode 0 (paid). */
    public static boolean paid;
    private static final String TYPE = "_wxapi_command_type", ERR_CODE = "_wxapi_baseresp_errcode";

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                Intent intent = new Intent().setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity")
                        .putExtra(TYPE, req.getType()).putExtra(ERR_CODE, paid ? 0 : -2);
                if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(TYPE)) return false;
                handler.onResp(new BaseResp(intent.getIntExtra(TYPE, 0), intent.getIntExtra(ERR_CODE, -1)));
                return true;
            }
        };
    }
}
