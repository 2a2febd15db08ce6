/*
 * Item record. num is an int, but goods_num and inventory are strings and need parsing before any
 * arithmetic.
 */
package com.fenrimex.team.fathermarket.bean;

public class GoodList {
    public String goods_name;
    public String speci;
    public int num;
    public String price;
    public String super_price;
    public String goods_img;
    public String name;
    public String subtitle;
    public String id;
    public String goods_num;
    public String inventory;
}
