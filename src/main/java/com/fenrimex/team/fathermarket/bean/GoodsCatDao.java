/*
 * List envelope of GoodsCat entries forming a two-level tree: each has an id, img and name plus a
 * child list of GoodsChild with the same three fields.
 */
package com.fenrimex.team.fathermarket.bean;

import java.util.ArrayList;

public class GoodsCatDao extends BaseList<GoodsCatDao.GoodsCat>{
    public class GoodsCat{
        public String id;
        public String img;
        public String name;
        public ArrayList<GoodsChild> child;
        public class GoodsChild{
            public String id;
            public String img;
            public String name;
        }

    }
}
