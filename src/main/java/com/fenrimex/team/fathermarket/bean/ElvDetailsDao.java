/*
 * Object envelope holding one ElvDetails: a remark, a float score and a list of content strings.
 */
package com.fenrimex.team.fathermarket.bean;

import java.util.ArrayList;

public class ElvDetailsDao extends Base<ElvDetailsDao.ElvDetails>{
    public class ElvDetails{
        public String remark;
        public float score;
        public ArrayList<String> content;
    }
}
