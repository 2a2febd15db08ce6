/*
 * Plain data holder for one goods item read from JSON. The display fields have getters only, while
 * inventory and num are public and have no getters.
 */
package com.fenrimex.team.fathermarket.bean;

import java.util.List;

/**
 * One goods item (goods/goodsdetail); num is the quantity already in the user's cart and
 * is_collect 1 when it is a favourite.
 */
public class GoodDetail {

    private List<String> list_img;
    private String name;
    private String subtitle;
    private String price;
    private String super_price;
    private String speci;
    private String goods_brand;
    private int is_collect;
    /**
     * Public with no getter, so callers read it directly instead of through an accessor.
     */
    public int inventory;
    public int num;
    private String detail_url;
    private String specif_url;

    public List<String> getList_img() {
        return list_img;
    }

    public String getName() {
        return name;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getPrice() {
        return price;
    }

    public String getSuper_price() {
        return super_price;
    }

    public String getSpeci() {
        return speci;
    }

    public String getGoods_brand() {
        return goods_brand;
    }

    public int getIs_collect() {
        return is_collect;
    }

    public String getDetail_url() {
        return detail_url;
    }

    public String getSpecif_url() {
        return specif_url;
    }
}
