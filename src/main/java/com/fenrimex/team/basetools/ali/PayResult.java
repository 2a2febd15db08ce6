/*
 * Turns a payment SDK's answer into two fields, whether it arrives as one raw string (split into
 * key/value parts by the PART pattern) or as a ready map. Keys other than resultStatus and result
 * are read but not kept.
 */
package com.fenrimex.team.basetools.ali;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Alipay's payment answer: resultStatus ("9000" paid, "8000" pending) and result, read
 * from PayTask.pay's string "resultStatus={..};memo={..};result={..}" or from the map of payV2.
 */
public class PayResult {

    /**
     * A part is a word key, then "={", then the shortest text up to a "}" that is followed by
     * ";key={" or by the end. A "}" or ";" inside a value therefore does not end it early, and
     * DOTALL lets a value span lines. For example, "resultStatus={9000};memo={};result={a}" yields
     * 9000, an empty memo, and a.
     */
    private static final Pattern PART = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;\\w+=\\{|$)", Pattern.DOTALL);

    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        // A null or empty string parses to an empty map, so both getters return null.
        this(parse(rawResult));
    }

    public PayResult(Map<String, String> rawResult) {
        // A null map leaves both fields null, the same as absent keys.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    private static Map<String, String> parse(String rawResult) {
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(rawResult)) {
            Matcher matcher = PART.matcher(rawResult);
            while (matcher.find()) {
                map.put(matcher.group(1), matcher.group(2));
            }
        }
        return map;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
