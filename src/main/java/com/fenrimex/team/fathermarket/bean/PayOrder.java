/*
 * Groups payment data: a WxPay object, an alinfo string, integral, order_id and pay_amount.
 */
package com.fenrimex.team.fathermarket.bean;

public class PayOrder {

    public WxPay wxinfo;
    public String alinfo;
    public String integral;
    public String order_id;
    public String pay_amount;
}
