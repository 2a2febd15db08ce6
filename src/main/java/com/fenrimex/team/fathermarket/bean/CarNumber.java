/*
 * Pair of string fields, num and price, decoded from JSON.
 */
package com.fenrimex.team.fathermarket.bean;

public class CarNumber {
    public String num;
    public String price;
}
