/*
 * List envelope of KaiPiaoDetails rows; type and status are ints that default to 0.
 */
package com.fenrimex.team.fathermarket.bean;

public class KaiPiaoDetailsDao extends BaseList<KaiPiaoDetailsDao.KaiPiaoDetails>{
    public class KaiPiaoDetails{
        public int type;
        public String amount;
        public String created_at;
        public int status;
        public String id;
    }
}
