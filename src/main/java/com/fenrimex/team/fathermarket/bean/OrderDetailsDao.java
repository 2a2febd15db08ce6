/*
 * Describes an order-detail payload in public fields, typed through Base. An OrderDetails record
 * carries fee, time and server data, a nested delivery Address and a list of GoodList items. The
 * nested classes are non-static inner classes, so an Address or GoodList can only be created
 * through an OrderDetails instance, and each keeps a reference to that instance.
 */
package com.fenrimex.team.fathermarket.bean;

import java.util.ArrayList;

public class OrderDetailsDao extends Base<OrderDetailsDao.OrderDetails> {

    public class OrderDetails {
        public String id;
        public String order_sn;//订单编号
        public int order_status;//订单状态
        public String remark;//备注
        public String created_at;//下单时间
        public String supplier_mobile;//供应商电话
        public String shipping_id;//配送员id
        public int shipping_type;//配送方式
        public String tip_jishi;//响应级
        public String tip_kuaisu;//小费
        public String shipping_fee;//运费
        public String tip_xuanshi;//选事级
        public String order_amount;//订单金额
        public String start_time;//即时配送开始时间
        public String ser_time;//配送员接件时间
        public String sup_time;//供应商确认时间
        public String cancel_time;//订单取消时间
        public String finish_time;//订单结束时间
        public String arr_time;//订单送达时间
        public String server_id;//服务者id
        public String server_img;//服务者头像
        public String server_name;
        public String server_login;//服务者登录名
        /**
         * Coordinates here are doubles and read 0.0 when never set.
         */
        public double server_lat;
        public double server_lng;
        public String pay_time;//支付时间
        /**
         * Despite the _id in its name, this holds a whole Address object, not an identifier.
         */
        public Address address_id;//地址
        /**
         * Declared as ArrayList rather than List, so another List implementation must be copied
         * into an ArrayList before it can be assigned.
         */
        public ArrayList<GoodList> goods_list;

        //收货地址
        public class Address {
            public String id;
            public String user_id;
            public String supplier_id;
            public String province;
            public String city;
            public String district;
            public String address;
            public String build_no;
            public String consignee;
            public String mobile;

        }

        //配送商品
        public class GoodList {
            public String id;
            public String goods_id;
            public String goods_name;
            public String goods_img;
            public String goods_num;
            public String subtitle;
            public String goods_price;
            public String speci;
        }

    }
}
