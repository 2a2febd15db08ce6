package com.fenrimex.team.fathermarket.utils;

/**
 * Three mutable static strings shared process-wide; any code may write or read them.
 */
public class WxPayConfig {


    public static String pay_amount;
    public static String order_id;
    public static String integral;

}
