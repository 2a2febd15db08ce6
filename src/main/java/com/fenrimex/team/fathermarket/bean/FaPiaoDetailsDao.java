/*
 * Object envelope carrying one FaPiaoDetails record that mixes int fields with string fields.
 */
package com.fenrimex.team.fathermarket.bean;

import java.util.ArrayList;

public class FaPiaoDetailsDao extends Base<FaPiaoDetailsDao.FaPiaoDetails>{
    public class FaPiaoDetails{
        /**
         * These are primitive ints, so status, flag, type and title_type read as 0 when their keys
         * are missing.
         */
        public int status;
        public int flag;
        public String name;
        public String num;
        public String out_time;
        public String content;
        public String taxpayer_identity;
        public String mobile;
        public String region;
        public String track_num;
        public String email;
        public String created_at;
        public int type;
        public String address_mob;
        public String in_time;
        public String address_info;
        public String amount;
        /**
         * Reuses the OrderList type from FaPiaoOrderDao, so changing that class also changes how
         * this array decodes.
         */
        public ArrayList<FaPiaoOrderDao.FaPiaoOrder.OrderList> order;
        public int title_type;
        public String bank_number;
        public String title;
    }
}
