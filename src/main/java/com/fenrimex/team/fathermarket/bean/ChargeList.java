/*
 * List item record; status is an int, so a missing key reads as 0.
 */
package com.fenrimex.team.fathermarket.bean;

public class ChargeList {
    public String id;
    public String money;
    public int status;
    public String  true_money;
}
