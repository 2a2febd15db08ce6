/*
 * Types Base with OrderSubmit, an inner class carrying id and money strings.
 */
package com.fenrimex.team.fathermarket.bean;

public class OrderSubmitDao extends Base<OrderSubmitDao.OrderSubmit> {

    public class OrderSubmit {
        public String id;
        public String money;
    }
}
