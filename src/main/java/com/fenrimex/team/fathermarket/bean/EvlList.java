/*
 * List item record in which every field, including score and create_time, decodes as a string.
 */
package com.fenrimex.team.fathermarket.bean;

public class EvlList {
    public String score;
    public String service;
    public String content;
    public String user_gender_name;
    public String user_id;
    public String user_img;
    public String user_alias;
    public String user_login;
    public String user_gender;
    public String create_time;
}
