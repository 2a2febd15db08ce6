/*
 * Holds order-preparation data: price and fee strings, three int flags, a delivery Address, a list
 * of GoodList items and three tip strings.
 */
package com.fenrimex.team.fathermarket.bean;

import java.util.List;

public class ToOrder {

    public String price;
    public Address address;
    public String quick_fee;
    public String timely_fee;
    public int is_time;
    public int is_support;
    public int is_when;
    public List<GoodList> list;
    public String tip_jishi;
    public String tip_kuaisu;
    public String tip_xuanshi;

    //地址
    public class Address {
        public String id;
        public String user_id;
        public String supplier_id;
        public String lat;
        public String lng;
        public String province;
        public String city;
        public String district;
        public String address;
        public String build_no;
        public String consignee;
        public String mobile;
        public String is_default;
    }
}
