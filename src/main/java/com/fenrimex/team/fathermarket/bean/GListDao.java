/*
 * List envelope whose items carry id, title and url strings.
 */
package com.fenrimex.team.fathermarket.bean;

public class GListDao extends BaseList<GListDao.GList>{
    public class GList{
        public String id;
        public String title;
        public String url;
    }
}
