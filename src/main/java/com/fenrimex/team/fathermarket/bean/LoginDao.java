/*
 * Object envelope holding one Login record decoded from the response's data object.
 */
package com.fenrimex.team.fathermarket.bean;

public class LoginDao extends Base<LoginDao.Login>{
    public class Login{
        public String name;
        public String province;
        public String email;
        public String is_del;
        public String city;
        public String id;
        public String district;
        public String roung_token;
        public String img;
        /**
         * The only int field here. A missing is_sign reads as 0, while missing string fields stay
         * null.
         */
        public int is_sign;
        public String balance;
        public String token;
        public String password;
        public String login;
        public String integral;
    }
}
