/*
 * Two int counters, messagenum and noticenum, plus four string fields.
 */
package com.fenrimex.team.fathermarket.bean;

public class MessageNumber {
    public int messagenum;
    public int noticenum;
    public String msg_time;
    public String notice_time;
    public String msg_title;
    public String notice_title;
}
