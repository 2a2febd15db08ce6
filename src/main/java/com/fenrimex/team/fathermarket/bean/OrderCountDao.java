/*
 * Object envelope holding four int counters, each of which reads as 0 when its key is absent.
 */
package com.fenrimex.team.fathermarket.bean;

public class OrderCountDao extends Base<OrderCountDao.OrderCount>{
    public class OrderCount{
        public int fish_order;
        public int eval_order;
        public int have_order;
        public int distri_order;
    }
}
