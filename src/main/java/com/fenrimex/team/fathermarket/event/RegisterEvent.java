/*
 * Holds two strings, login and pwd, both set by the constructor.
 */
package com.fenrimex.team.fathermarket.event;

public class RegisterEvent {
	public String login, pwd;

	public RegisterEvent(String login, String pwd) {
		this.login = login;
		this.pwd = pwd;
	}
}
