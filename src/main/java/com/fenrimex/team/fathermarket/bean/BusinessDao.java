/*
 * Object envelope whose data is one nested Business record.
 */
package com.fenrimex.team.fathermarket.bean;

public class BusinessDao extends Base<BusinessDao.Business>{
    public class Business{
        public String business_id;
        public String business_name;

    }
}
