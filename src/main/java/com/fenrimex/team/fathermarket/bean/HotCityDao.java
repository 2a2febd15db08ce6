/*
 * List envelope of HotCity rows whose six fields, counts included, all decode as strings.
 */
package com.fenrimex.team.fathermarket.bean;

public class HotCityDao extends BaseList<HotCityDao.HotCity>{
    public class HotCity{
        public String num;
        public String supplier_id;
        public String name;
        public String city;
        public String district;
        public String count;
    }
}
