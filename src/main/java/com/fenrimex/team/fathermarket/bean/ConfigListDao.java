/*
 * List envelope whose data items are ConfigList records with id, name, url and content.
 */
package com.fenrimex.team.fathermarket.bean;

public class ConfigListDao extends BaseList<ConfigListDao.ConfigList>{
    public class ConfigList {
        public String id;
        public String name;
        public String url;
        public String content;
    }
}
