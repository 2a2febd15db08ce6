/*
 * Object envelope whose data carries just a login string.
 */
package com.fenrimex.team.fathermarket.bean;

public class LoginDao2 extends Base<LoginDao2.Login>{
    public class Login{
        public String login;
    }
}
