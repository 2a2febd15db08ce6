/*
 * Holds an id, a count and an int type, all set by the constructor.
 */
package com.fenrimex.team.fathermarket.event;

public class ShopCarChangeEvent {
	public String id;
	public int count;
	public int type ;
	public ShopCarChangeEvent(String id,int count,int type){
		this.id=id;
		this.count=count;
		this.type=type;
	}
}
