/*
 * Holds the payment request values appid, partnerid, prepayid, noncestr, timestamp, sign and pack
 * as plain strings.
 */
package com.fenrimex.team.fathermarket.bean;

public class WxPay {

    public String appid;
    public String partnerid;
    public String prepayid;
    public String noncestr;
    public String timestamp;
    public String sign;
    public String pack;
}
