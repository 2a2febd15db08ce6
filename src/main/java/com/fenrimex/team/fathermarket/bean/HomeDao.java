/*
 * List envelope of Home entries, each a three-level tree: a Home holds a type list and a
 * second_list of Sec, and each Sec holds Third entries under chilh.
 */
package com.fenrimex.team.fathermarket.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeDao extends BaseList<HomeDao.Home>implements Serializable{
    public class Home implements Serializable{
        public String id;
        public String img;
        public String name;
        public ArrayList<Typelist> type;
        public String second_title;
        public ArrayList<Sec> second_list;
        public class Typelist implements Serializable{
            public String id;
            public String name;
        }
        public class Sec implements Serializable{
            public String id;
            public String name;
            /**
             * Gson matches the field name exactly, so chilh must stay spelled like the JSON key.
             */
            public ArrayList<Third> chilh;
            public class Third implements Serializable{
                public String id;
                public String name;
            }
        }
    }
}
