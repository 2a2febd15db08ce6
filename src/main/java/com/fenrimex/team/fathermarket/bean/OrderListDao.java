/*
 * Binds the generic BaseList to OrderList elements and adds no members.
 */
package com.fenrimex.team.fathermarket.bean;

public class OrderListDao extends BaseList<OrderList> {
}
