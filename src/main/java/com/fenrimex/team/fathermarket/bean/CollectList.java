/*
 * Item record. Absent int keys read as 0, but the boxed is_checked stays null, so unboxing it
 * needs a null check.
 */
package com.fenrimex.team.fathermarket.bean;

public class CollectList {
    public String id;
    public int inventory;
    public String goods_id;
    public String name;
    public int num;
    public String price;
    public String speci;
    public String special_price;
    public String subtitle;
    public String super_price;
    public String goods_img;
    public Boolean is_checked;
}
