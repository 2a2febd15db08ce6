/*
 * List envelope of FaPiaoOrder groups, each pairing a month string with its OrderList entries.
 */
package com.fenrimex.team.fathermarket.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class FaPiaoOrderDao extends BaseList<FaPiaoOrderDao.FaPiaoOrder>{
    public class FaPiaoOrder{
        public String month;
        public ArrayList<OrderList> list;
        public class OrderList implements Serializable{
            public String created_at;
            public ArrayList<GoodImg> goods_img;
            /**
             * Decoded as a double, unlike the string amounts in other beans; goods_img is a list
             * of GoodImg objects, not a single string.
             */
            public double order_amount;
            public String order_sn;
            public String id;
            public int status=0;
            public class GoodImg implements Serializable{
                public String goods_img;
            }
        }
    }
}
