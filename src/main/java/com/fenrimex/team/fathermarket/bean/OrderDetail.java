/*
 * Holds one order's detail as mutable fields: order identity and status, payment, a nested
 * shipping address, the assigned server's profile and position, the ordering user's profile, and
 * several timestamps kept as strings. Private fields are reached through matching get/set pairs
 * that store and return values unchanged, while the public fields have no accessors and are read
 * or assigned directly. No method validates or converts anything, so unset ints read 0, unset
 * references read null, and money, coordinates and times stay as text that callers must parse.
 */
package com.fenrimex.team.fathermarket.bean;

import java.util.List;

public class OrderDetail {

    /**
     * Public fields such as distance and start_at have no getters or setters, so code reads and
     * assigns them directly and no method runs when they change.
     */
    public String distance;
    public String start_at;

    /**
     * Every private field from here to ease_user, plus task_status at the end of the class, has a
     * get/set pair below, and none of those methods checks or copies its value.
     */
    private String order_id;
    private int order_type;
    private String order_no;
    private int order_status;
    private String tip;
    /**
     * tip and service_amount are text, so any arithmetic needs parsing first, and the caller must
     * handle a null or malformed string.
     */
    private String service_amount;
    private int pay_id;
    private int pay_status;
    /**
     * Refers to the static nested ShippingAddressBean, which can be created without an enclosing
     * OrderDetail.
     */
    private ShippingAddressBean shipping_address;
    private String server_id;
    private String server_img;
    private String server_alias;
    private String server_mobile;
    private int server_gender;
    private String server_score;
    private int server_count;
    private String server_ease;
    /**
     * The *_at fields and service_time are plain strings with no format enforced here, so ordering
     * or comparing them needs the caller to parse them.
     */
    private String created_at;
    private String rob_at;
    private String pick_at;
    private String finish_at;
    private String service_time;
    private int pickup_type;
    private String finish_code;
    private String content;
    private String remark;
    private String publish_at;
    private int is_evaluate;
    /**
     * The wildcard element type means reading yields Object and callers must cast to the type the
     * data actually holds. Nothing but null can be added through this reference.
     */
    private List<?> location;
    /**
     * Server coordinates are strings here but doubles in OrderDetailsDao.OrderDetails, so values
     * moved between the two need conversion.
     */
    private String server_lat;
    private String server_lng;
    private String user_id;
    private String user_img;
    private String user_alias;
    private int user_gender;
    private int send_count;
    private int cancel_count;
    private String ease_user;
    public String id;
    public String voice;
    public String stime;
    public String cancel_content;
    /**
     * u_price is a public string with no accessor, separate from the private tip and
     * service_amount.
     */
    public String u_price;
    public int voice_time;
    /**
     * 服务征信
     */
    public String server_credit;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public int getOrder_type() {
        return order_type;
    }

    public void setOrder_type(int order_type) {
        this.order_type = order_type;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getFinish_code() {
        return finish_code;
    }

    public void setFinish_code(String finish_code) {
        this.finish_code = finish_code;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getServer_img() {
        return server_img;
    }

    public void setServer_img(String server_img) {
        this.server_img = server_img;
    }

    public String getServer_alias() {
        return server_alias;
    }

    public void setServer_alias(String server_alias) {
        this.server_alias = server_alias;
    }

    public String getServer_mobile() {
        return server_mobile;
    }

    public void setServer_mobile(String server_mobile) {
        this.server_mobile = server_mobile;
    }

    public int getServer_gender() {
        return server_gender;
    }

    public void setServer_gender(int server_gender) {
        this.server_gender = server_gender;
    }

    public String getServer_score() {
        return server_score;
    }

    public void setServer_score(String server_score) {
        this.server_score = server_score;
    }

    public int getServer_count() {
        return server_count;
    }

    public void setServer_count(int server_count) {
        this.server_count = server_count;
    }

    public String getServer_ease() {
        return server_ease;
    }

    public void setServer_ease(String server_ease) {
        this.server_ease = server_ease;
    }

    public String getServer_lat() {
        return server_lat;
    }

    public void setServer_lat(String server_lat) {
        this.server_lat = server_lat;
    }

    public String getServer_lng() {
        return server_lng;
    }

    public void setServer_lng(String server_lng) {
        this.server_lng = server_lng;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_img() {
        return user_img;
    }

    public void setUser_img(String user_img) {
        this.user_img = user_img;
    }

    public String getUser_alias() {
        return user_alias;
    }

    public void setUser_alias(String user_alias) {
        this.user_alias = user_alias;
    }

    public int getUser_gender() {
        return user_gender;
    }

    public void setUser_gender(int user_gender) {
        this.user_gender = user_gender;
    }

    public int getSend_count() {
        return send_count;
    }

    public void setSend_count(int send_count) {
        this.send_count = send_count;
    }

    public int getCancel_count() {
        return cancel_count;
    }

    public void setCancel_count(int cancel_count) {
        this.cancel_count = cancel_count;
    }

    public String getEase_user() {
        return ease_user;
    }

    public void setEase_user(String ease_user) {
        this.ease_user = ease_user;
    }

    public int getOrder_status() {
        return order_status;
    }

    public void setOrder_status(int order_status) {
        this.order_status = order_status;
    }

    /**
     * Reads task_status, which is declared after the nested class at the bottom. Java lets a
     * method body refer to a field wherever that field is declared.
     */
    public int getTask_status() {
        return task_status;
    }

    public void setTask_status(int task_status) {
        this.task_status = task_status;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getService_amount() {
        return service_amount;
    }

    public void setService_amount(String service_amount) {
        this.service_amount = service_amount;
    }

    public int getPay_id() {
        return pay_id;
    }

    public void setPay_id(int pay_id) {
        this.pay_id = pay_id;
    }

    public int getPay_status() {
        return pay_status;
    }

    public void setPay_status(int pay_status) {
        this.pay_status = pay_status;
    }

    public ShippingAddressBean getShipping_address() {
        return shipping_address;
    }

    /**
     * Stores the given reference itself, so later changes to that ShippingAddressBean show through
     * getShipping_address. Passing null clears it.
     */
    public void setShipping_address(ShippingAddressBean shipping_address) {
        this.shipping_address = shipping_address;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getRob_at() {
        return rob_at;
    }

    public void setRob_at(String rob_at) {
        this.rob_at = rob_at;
    }

    public String getPick_at() {
        return pick_at;
    }

    public void setPick_at(String pick_at) {
        this.pick_at = pick_at;
    }

    public String getFinish_at() {
        return finish_at;
    }

    public void setFinish_at(String finish_at) {
        this.finish_at = finish_at;
    }

    public String getService_time() {
        return service_time;
    }

    public void setService_time(String service_time) {
        this.service_time = service_time;
    }

    public int getPickup_type() {
        return pickup_type;
    }

    public void setPickup_type(int pickup_type) {
        this.pickup_type = pickup_type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPublish_at() {
        return publish_at;
    }

    public void setPublish_at(String publish_at) {
        this.publish_at = publish_at;
    }

    public int getIs_evaluate() {
        return is_evaluate;
    }

    public void setIs_evaluate(int is_evaluate) {
        this.is_evaluate = is_evaluate;
    }

    /**
     * Returns the held list object rather than a copy, or null when it was never set.
     */
    public List<?> getLocation() {
        return location;
    }

    public void setLocation(List<?> location) {
        this.location = location;
    }

    /**
     * Static, so it holds no reference to an OrderDetail and can be built on its own. Its lat and
     * lng are strings, like the server coordinates.
     */
    public static class ShippingAddressBean {

        private String address;
        private String lat;
        private String lng;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getLat() {
            return lat;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public String getLng() {
            return lng;
        }

        public void setLng(String lng) {
            this.lng = lng;
        }
    }

    /**
     * Reads 0 until setTask_status runs.
     */
    private int task_status;

}
