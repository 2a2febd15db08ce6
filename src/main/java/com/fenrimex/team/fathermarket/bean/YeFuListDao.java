/*
 * Types BaseList with YeFuList, an inner class holding the id, title, img, created_at, cat_name
 * and url strings and an int count.
 */
package com.fenrimex.team.fathermarket.bean;

public class YeFuListDao extends BaseList<YeFuListDao.YeFuList> {

    public class YeFuList {

        public String id;
        public String title;
        public String img;
        public String created_at;
        public String cat_name;
        public String url;
        public int count;
    }
}
