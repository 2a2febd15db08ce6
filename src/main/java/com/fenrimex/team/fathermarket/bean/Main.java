/*
 * Models the home page JSON, which Gson reads: the store id and name, ad strings, lists of
 * banners, categories and notices, and a GoodsBean that holds the four tab lists of ItemBean. Any
 * list whose key is missing from the JSON stays null. GoodsBean and ItemBean implement
 * Serializable; the outer class and the other nested beans do not.
 */
package com.fenrimex.team.fathermarket.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The home page (common/main): the chosen store, banners, category grid, notices and the four
 * goods tabs.
 */
public class Main {

    private String supplier_id;
    /**
     * supplier_name and main_ad are public and have no getters, unlike supplier_id and ad.
     */
    public String supplier_name;
    public String main_ad;
    private String ad;
    private List<AdlistBean> adlist;
    private List<CatlistBean> catlist;
    private List<ArtlistBean> artlist;
    private GoodsBean goods;

    public String getSupplier_id() {
        return supplier_id;
    }

    public String getAd() {
        return ad;
    }

    public List<AdlistBean> getAdlist() {
        return adlist;
    }

    public List<CatlistBean> getCatlist() {
        return catlist;
    }

    public List<ArtlistBean> getArtlist() {
        return artlist;
    }

    public GoodsBean getGoods() {
        return goods;
    }

    /** A banner; link_type 1 means link_url is a goods id, otherwise a web address. */
    public static class AdlistBean {
        private String img;
        /**
         * link_type decides how link_url is read. For example, type 1 with link_url "25" refers to
         * goods 25.
         */
        private int link_type;
        private String link_url;

        public String getImg() {
            return img;
        }

        public int getLink_type() {
            return link_type;
        }

        public String getLink_url() {
            return link_url;
        }
    }

    public static class CatlistBean {
        private String id;
        private String name;
        private String img;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImg() {
            return img;
        }
    }

    public static class ArtlistBean {
        private String title;

        public String getTitle() {
            return title;
        }
    }

    /** The goods of the four home tabs. */
    public static class GoodsBean implements Serializable {
        private List<ItemBean> special;
        private List<ItemBean> recomm;
        private List<ItemBean> selling;
        /**
         * "new" is a Java keyword, so the JSON key is mapped onto the field newX.
         */
        @SerializedName("new")
        private List<ItemBean> newX;

        public List<ItemBean> getSpecial() {
            return special;
        }

        public List<ItemBean> getRecomm() {
            return recomm;
        }

        public List<ItemBean> getSelling() {
            return selling;
        }

        public List<ItemBean> getNewX() {
            return newX;
        }

        /** A goods row; num is the quantity already in the cart, inventory the most that can be added. */
        public static class ItemBean implements Serializable {
            private int id;
            private String name;
            private String subtitle;
            private String speci;
            private String price;
            /**
             * super_price is public with no getter. price, beside it, is private and has one.
             */
            public String super_price;
            private String goods_img;
            /**
             * num and inventory are public and mutable; ItemBean has no getters for them.
             */
            public int num;
            public int inventory;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getSubtitle() {
                return subtitle;
            }

            public String getSpeci() {
                return speci;
            }

            public String getPrice() {
                return price;
            }

            public String getGoods_img() {
                return goods_img;
            }
        }
    }
}
