/*
 * Turns Alipay's sign-in answer map into four strings. resultStatus is read straight from the map;
 * the result entry is split on '&' and only result_code, auth_code and alipay_open_id are kept.
 * Other keys are ignored, and a repeated key overwrites the earlier value. A field stays null when
 * the map, the result entry or its key is missing.
 */
package com.fenrimex.team.fathermarket.bean;

import java.util.Map;

/**
 * Alipay's sign-in answer: resultStatus ("9000" done) and the fields of result
 * ("success=true&result_code=200&auth_code=..&alipay_open_id=.."), whose values may be quoted.
 */
public class AuthResult {

    private String resultStatus;
    private String resultCode;
    private String authCode;
    private String alipayOpenId;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        if (result == null) {
            return;
        }
        for (String pair : result.split("&")) {
            // Only the first '=' splits a pair, so a value may itself contain '='; a piece without
            // any '=' is skipped.
            int eq = pair.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String value = pair.substring(eq + 1);
            // With removeBrackets, "\"abc\"" becomes abc. The length check keeps a lone quote from
            // reaching substring(1, 0), which would throw.
            if (removeBrackets && value.length() > 1 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            switch (pair.substring(0, eq)) {
                case "result_code":
                    resultCode = value;
                    break;
                case "auth_code":
                    authCode = value;
                    break;
                case "alipay_open_id":
                    alipayOpenId = value;
                    break;
                default:
                    break;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getAlipayOpenId() {
        return alipayOpenId;
    }
}
