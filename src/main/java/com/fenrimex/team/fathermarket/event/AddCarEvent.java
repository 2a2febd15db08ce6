/*
 * Holds an item id and a count, both set by the constructor.
 */
package com.fenrimex.team.fathermarket.event;

public class AddCarEvent {
	public String id;
	public int count;
	public AddCarEvent(String id, int count) {
		this.id = id;
		this.count = count;
	}
}
