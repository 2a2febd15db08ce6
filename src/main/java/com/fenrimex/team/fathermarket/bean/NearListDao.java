/*
 * List envelope of NearList points, with lng and lat kept as strings.
 */
package com.fenrimex.team.fathermarket.bean;

public class NearListDao extends BaseList<NearListDao.NearList>{
    public class NearList{
        public String id;
        public String img;
        public String lng;
        public String lat;
    }
}
