package com.fenrimex.team.fathermarket.event;

/**
 * Holds one int, set through the constructor; its fields stay public and mutable.
 */
public class ChangeCheckEvent {

	public int i;
	public ChangeCheckEvent(int i) {
		this.i = i;
	}

}
