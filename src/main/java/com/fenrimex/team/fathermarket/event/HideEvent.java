/*
 * Holds one public boolean, hide, set from the constructor argument.
 */
package com.fenrimex.team.fathermarket.event;

public class HideEvent {

	public boolean hide;

	public HideEvent(boolean hide) {
		this.hide = hide;
	}
}
