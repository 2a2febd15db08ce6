package com.fenrimex.team.basetools.model;

/**
 * Posted when the server says the login has expired.
 */
public class LogoutEvent {
}
