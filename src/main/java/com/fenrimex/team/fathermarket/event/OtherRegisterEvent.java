/*
 * Wraps one LoginDao reference given to the constructor and keeps it as a public field.
 */
package com.fenrimex.team.fathermarket.event;

import com.fenrimex.team.fathermarket.bean.LoginDao;

public class OtherRegisterEvent {
    public LoginDao login;
    public OtherRegisterEvent(LoginDao login){
        this.login=login;
    }
}
