package com.fenrimex.team.fathermarket.bean;

public class PushData {

    /**
     * type : 1 分类进入
     * type : 2 链接进入
     * type : 3 商品详情进入
     */

    public String id;
    public String url;
    /**
     * An unset int reads as 0, which matches none of the type values listed above.
     */
    public int type;
}
