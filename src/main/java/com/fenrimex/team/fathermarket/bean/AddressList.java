/*
 * Holds two address lists decoded from the JSON keys hide and show; each element is a flat record
 * of string fields.
 */
package com.fenrimex.team.fathermarket.bean;

import java.util.List;

public class AddressList {
    public List<AddressHide> hide;
    public List<AddressShow> show;
    /**
     * AddressHide and AddressShow declare the same thirteen fields separately, so a field added to
     * one is not present in the other.
     */
    public class AddressHide{
        public String user_id;
        public String consignee;
        public String mobile;
        public String province;
        public String city;
        public String district;
        public String address;
        public String build_no;
        /**
         * The coordinates stay as strings; convert them before any numeric use.
         */
        public String lng;
        public String lat;
        public String supplier_id;
        public String is_default;
        public String id;
    }
    public class AddressShow{
        public String user_id;
        public String consignee;
        public String mobile;
        public String province;
        public String city;
        public String district;
        public String address;
        public String build_no;
        public String lng;
        public String lat;
        public String supplier_id;
        public String is_default;
        public String id;
    }
}
