/*
 * Holds one public int, tab, which is set by the constructor.
 */
package com.fenrimex.team.fathermarket.event;

public class ChangeCheckEvent {

	public int tab;
	public ChangeCheckEvent(int tab) {
		this.tab = tab;
	}

}
