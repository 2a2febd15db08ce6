// Stand-in for the WeChat SDK: WeChat's answer to a request (errCode 0 success, -1 error, -2 cancelled).
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    public int errCode;
    private final int type;

    public BaseResp(int type, int errCode) {
        this.type = type;
        this.errCode = errCode;
    }

    public int getType() {
        return type;
    }
}
