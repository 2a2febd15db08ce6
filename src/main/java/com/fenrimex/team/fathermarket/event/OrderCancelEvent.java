/*
 * Pairs an order id with an int index; with no constructor, id starts null and index 0 until they
 * are assigned.
 */
package com.fenrimex.team.fathermarket.event;

public class OrderCancelEvent {
    public String id;
    public int index;
}
