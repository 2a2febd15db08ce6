/*
 * Binds the generic Base to OrderDetail and adds no members of its own.
 */
package com.fenrimex.team.fathermarket.bean;

public class OrderDetailDao extends Base<OrderDetail> {
}
