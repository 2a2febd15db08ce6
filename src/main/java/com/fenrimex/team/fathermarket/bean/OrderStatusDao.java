/*
 * Pairs an order's OrderDetails with a list of status entries, each holding an int status code and
 * a time string.
 */
package com.fenrimex.team.fathermarket.bean;

import java.util.ArrayList;

public class OrderStatusDao extends Base<OrderStatusDao.OrderStatus> {

    public class OrderStatus {

        public OrderDetailsDao.OrderDetails order;//订单详情
        public ArrayList<StatusList> list;

        //订单状态
        public class StatusList {
            public int order_status;
            public String time;
        }
    }

}
