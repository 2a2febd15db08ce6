/*
 * Holds a server's profile in public fields: identity, with score and counts as strings, a skills
 * list, an album of image strings and int status values.
 */
package com.fenrimex.team.fathermarket.bean;

import java.util.List;

public class ServiceDetail {

    public String id;
    public String img;
    public String alias;
    public String gender;
    public String score;
    public String service_count;
    public String ease_user;
    public String credit;
    public List<SkillsBean> skills;
    public String cert;
    public String margin;
    public String addrees;
    public String description;
    public String rank;
    public int is_skill;
    public int knight_status;
    /**
     * 性别对应的名称
     */
    public String gender_name;
    public String login;
    public int myself;
    public List<String> album;

    /**
     * Non-static inner class, so each SkillsBean needs an enclosing ServiceDetail to be created.
     */
    public class SkillsBean {
        public String id;
        public String name;
        public String is_approve;
    }
}
