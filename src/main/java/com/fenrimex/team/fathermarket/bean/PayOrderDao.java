/*
 * Binds the generic Base to PayOrder and adds no members of its own.
 */
package com.fenrimex.team.fathermarket.bean;

public class PayOrderDao extends Base<PayOrder> {
}
