package com.fenrimex.team.fathermarket.event;

/**
 * Wraps a single flag passed to the constructor; the field stays public.
 */
public class ChangeStateEvent {

	public boolean hide;

	public ChangeStateEvent(boolean hide) {
		this.hide = hide;
	}
}
