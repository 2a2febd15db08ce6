/*
 * Binds the generic Base to ToOrder and adds no members of its own.
 */
package com.fenrimex.team.fathermarket.bean;

public class ToOrderDao extends Base<ToOrder> {
}
