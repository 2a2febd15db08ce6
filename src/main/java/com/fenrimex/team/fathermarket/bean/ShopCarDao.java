/*
 * Holds a shopping-cart payload typed through Base: a ShopCar with an int count, a price string
 * and an ArrayList of item records.
 */
package com.fenrimex.team.fathermarket.bean;

import java.util.ArrayList;

public class ShopCarDao extends Base<ShopCarDao.ShopCar> {

    public static class ShopCar {
        public int num;
        public String price;
        public ArrayList<List> list;

        /**
         * This nested class named List shadows java.util.List inside ShopCar, so ArrayList<List>
         * holds these item records.
         */
        public static class List {
            public String id;
            public String goods_id;
            public String goods_name;
            public String goods_img;
            public int goods_num;
            public String subtitle;
            public double price;
            public double super_price;
            public String speci;

            /**
             * 内容显示状态【0：购物车状态；1：点单状态】
             */
            public int status = 0;
        }
    }

}
