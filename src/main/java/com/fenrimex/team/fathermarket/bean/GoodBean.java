/*
 * Serializable value holder that is built through its constructor and is not tied to a response
 * envelope.
 */
package com.fenrimex.team.fathermarket.bean;

import java.io.Serializable;

public class GoodBean implements Serializable{
    public String img;
    public String name;
    public String des;
    public String type;
    public String price;
    public String count;
    /**
     * All six parameters are strings, so swapped arguments still compile; keep call sites in this
     * order.
     */
    public GoodBean(String img, String name, String des, String type,String price,String count) {
        this.img = img;
        this.name = name;
        this.des = des;
        this.type=type;
        this.price=price;
        this.count=count;
    }
}
