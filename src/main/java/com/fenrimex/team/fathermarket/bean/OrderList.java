/*
 * Holds one row of an order list: order, payment and assigned-server fields, each public and all
 * but id also exposed through a get/set pair. Both routes reach the same field, so direct
 * assignment and setter calls are interchangeable, and no accessor validates, converts or copies.
 * Some names differ from OrderDetail, such as server_ease_user against server_ease, so moving
 * values between the two classes needs field-by-field mapping.
 */
package com.fenrimex.team.fathermarket.bean;

public class OrderList {

    /**
     * id is the only field without an accessor, and it is separate from order_id.
     */
    public String id;
    public String order_id;
    public int order_type;
    public String server_id;
    public String server_img;
    public String server_alias;
    public int server_gender;
    public String server_score;
    public int server_count;
    public String server_ease_user;
    public int order_status;
    public String voice;
    /**
     * voice_time is an int that reads 0 when unset, while voice is a string that reads null.
     */
    public int voice_time;
    public String order_time;
    public String order_no;
    public int pay_id;
    public int pay_status;
    /**
     * tip and service_amount are strings, so totals need parsing, and the caller must handle a
     * null or non-numeric value.
     */
    public String tip;
    public String service_amount;
    public String finish_code;
    public String content;
    public String remark;
    public String publish_at;

    /**
     * Accessors store and return values as they are, and because the fields are public, setters
     * give no guarantee beyond direct assignment.
     */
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

    /**
     * Named after the field. OrderDetail's comparable accessor is getServer_ease.
     */
    public String getServer_ease_user() {
        return server_ease_user;
    }

    public void setServer_ease_user(String server_ease_user) {
        this.server_ease_user = server_ease_user;
    }

    public int getOrder_status() {
        return order_status;
    }

    public void setOrder_status(int order_status) {
        this.order_status = order_status;
    }

    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public int getVoice_time() {
        return voice_time;
    }

    public void setVoice_time(int voice_time) {
        this.voice_time = voice_time;
    }

    /**
     * OrderDetail has no field named order_time; its time fields are created_at, rob_at, pick_at,
     * finish_at, publish_at and service_time.
     */
    public String getOrder_time() {
        return order_time;
    }

    public void setOrder_time(String order_time) {
        this.order_time = order_time;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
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

    public String getFinish_code() {
        return finish_code;
    }

    public void setFinish_code(String finish_code) {
        this.finish_code = finish_code;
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
}
