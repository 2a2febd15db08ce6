/*
 * Types BaseList with YeFuType, an inner class holding id and name.
 */
package com.fenrimex.team.fathermarket.bean;

public class YeFuTypeDao extends BaseList<YeFuTypeDao.YeFuType> {

    public class YeFuType {
        public String id;
        public String name;
    }
}
