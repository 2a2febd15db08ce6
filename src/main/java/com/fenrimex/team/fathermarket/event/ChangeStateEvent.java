/*
 * Holds one public boolean, detailReached, fixed by the constructor argument.
 */
package com.fenrimex.team.fathermarket.event;

public class ChangeStateEvent {

	public boolean detailReached;

	public ChangeStateEvent(boolean detailReached) {
		this.detailReached = detailReached;
	}
}
