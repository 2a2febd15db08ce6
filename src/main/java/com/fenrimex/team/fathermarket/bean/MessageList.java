/*
 * List item whose six fields all decode as strings.
 */
package com.fenrimex.team.fathermarket.bean;

public class MessageList {
    public String title;
    public String join_at;
    public String content;
    public String img;
    public String id;
    public String url;
}
