/*
 * List envelope of Order records that combine times, server details, an amount and statuses.
 */
package com.fenrimex.team.fathermarket.bean;

import java.util.ArrayList;

public class OrderDao extends BaseList<OrderDao.Order>{
    public class Order{
        public String sup_time;
        public String cancel_time;
        public String server_id;
        public String start_time;
        public String arr_time;
        public String server_name;
        /**
         * Refers to the nested Order.GoodList, which has only goods_img, not to the top-level
         * GoodList bean.
         */
        public ArrayList<GoodList> goods_list;
        public String server_img;
        public String order_amount;
        /**
         * order_status and pay_status are ints that read as 0 when missing; every other scalar
         * field in Order is a string.
         */
        public int order_status;
        public String finish_time;
        public int pay_status;
        public String num;
        public String id;
        public String server_login;
        public String pay_time;
        public String created_at;
        public String ser_time;
        public String supplier_mobile;
        public class GoodList{
            public String goods_img;
        }
    }
}
