package com.fenrimex.team.fathermarket.bean;

import java.util.List;

/**
 * A goods category (goods/cat) with its subcategories, as the goods list's category filter reads
 * it: the same JSON as GoodsCatDao.GoodsCat, with numeric ids and a child list the filter can add to.
 */
public class CatList {

    private int id;
    private String name;
    private List<ChildBean> child;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<ChildBean> getChild() {
        return child;
    }

    public static class ChildBean {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
