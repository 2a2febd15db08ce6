/*
 * Holds display values for one order status step: title, jiehsi, time and phone strings plus two
 * flags. They are set through the no-arg constructor or either of two constructors that copy their
 * arguments into the fields.
 */
package com.fenrimex.team.fathermarket.bean;

public class OrderTempStatus {

    public String title;
    public String jiehsi;
    public String time;
    public String phone;
    /**
     * 是否评价
     */
    public boolean is_ping;
    /**
     * 是否显示 派单中取消
     */
    public boolean is_cancel = false;

    public OrderTempStatus() {
    }

    /**
     * Leaves is_cancel at its initializer value, false.
     */
    public OrderTempStatus(String title, String jiehsi, String time, String phone, boolean is_ping) {
        this.title = title;
        this.jiehsi = jiehsi;
        this.time = time;
        this.phone = phone;
        this.is_ping = is_ping;
    }

    public OrderTempStatus(String title, String jiehsi, String time, String phone, boolean is_ping, boolean is_cancel) {
        this.title = title;
        this.jiehsi = jiehsi;
        this.time = time;
        this.phone = phone;
        this.is_ping = is_ping;
        this.is_cancel = is_cancel;
    }
}
