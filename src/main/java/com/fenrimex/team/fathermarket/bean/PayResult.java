package com.fenrimex.team.fathermarket.bean;

import java.util.Map;

/**
 * Alipay's payment answer in the map form of the newer SDK; same reading as basetools' PayResult.
 */
public class PayResult extends com.fenrimex.team.basetools.ali.PayResult {

    public PayResult(Map<String, String> rawResult) {
        super(rawResult);
    }
}
