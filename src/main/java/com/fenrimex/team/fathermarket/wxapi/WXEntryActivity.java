/*
 * Entry activity for WeChat responses; onResp hands each response unchanged to the Umeng
 * WXCallbackActivity base.
 */
package com.fenrimex.team.fathermarket.wxapi;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
    @Override
    public void onResp(BaseResp baseResp) {
        super.onResp(baseResp);
    }
}
