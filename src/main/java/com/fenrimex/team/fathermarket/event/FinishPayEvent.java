/*
 * Empty type with no fields, so its class is the whole message.
 */
package com.fenrimex.team.fathermarket.event;

public class FinishPayEvent {
}
