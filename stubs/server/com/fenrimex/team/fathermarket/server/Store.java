// Stand-in for the app backend's database: the seed catalogue plus everything users create, held in memory.
package com.fenrimex.team.fathermarket.server;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Unlike a database, this store keeps the seed catalogue and everything users create only in
 * memory, in lists and maps, so nothing is written to disk and all of it is gone when the process
 * ends.
 */
public class Store {
    public Seed seed;
    public final List<User> users = new CopyOnWriteArrayList<>();
    public final Map<String, Integer> tokens = new ConcurrentHashMap<>();       // token -> user id
    public final Map<String, String> codes = new ConcurrentHashMap<>();         // purpose:mobile -> SMS code
    public final Map<String, String> lastCodes = new ConcurrentHashMap<>();     // mobile -> last SMS code
    public final Map<String, Integer> bindings = new ConcurrentHashMap<>();     // platform:open id -> user id
    public final Map<String, String[]> socialProfiles = new ConcurrentHashMap<>(); // platform:open id -> {img, name}
    public final List<CartRow> carts = new CopyOnWriteArrayList<>();
    public final List<Address> addresses = new CopyOnWriteArrayList<>();
    public final List<Favourite> favourites = new CopyOnWriteArrayList<>();
    public final List<Order> orders = new CopyOnWriteArrayList<>();
    public final List<Invoice> invoices = new CopyOnWriteArrayList<>();
    public final List<Ledger> ledgers = new CopyOnWriteArrayList<>();
    public final List<Recharge> recharges = new CopyOnWriteArrayList<>();
    public final List<Message> messages = new CopyOnWriteArrayList<>();
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    int nextId = 1000;

    public User user(String mobile) {
        for (User u : users) if (u.mobile.equals(mobile)) return u;
        return null;
    }

    public static class User {
        public int id;
        public String mobile, password = "", name, img = "", email = "", province = "", city = "", district = "", roungToken,
                signDay = "", shareDay = "", lastSupplier;
        public long balanceCents;
        public int integral;
    }

    public static class CartRow {
        public int id, userId, goodsId, num;
        public String supplierId;
    }

    public static class Address {
        public int id, userId;
        public String supplierId, province, city, district, address, consignee, mobile, isDefault, lat, lng, buildNo;
    }

    public static class Favourite {
        public int id, userId, goodsId;
    }

    public static class Item {
        public int id, goodsId, num;
        public String name, subtitle, speci, img;
        public long priceCents;
    }

    public static class Order {
        public int id, userId, status, shippingType, payType, pointsUsed, pointsEarned, invoiceId;
        public String sn, supplierId, shippingId, shippingLabel = "", remark, courierName = "", courierLogin = "", courierImg = "",
                evalTags, evalRemark;
        public float score;
        public long goodsCents, feeCents, amountCents, payCents, changedAt;
        public boolean paid;
        public Address address;
        public final List<Item> items = new CopyOnWriteArrayList<>();
        public final Map<Integer, String> times = new LinkedHashMap<>();   // status -> time it was reached
    }

    public static class Invoice {
        public int id, userId, status;
        public long amountCents, changedAt;
        public String createdAt, inTime = "", outTime = "", trackNum = "";
        public final Map<String, String> fields = new ConcurrentHashMap<>();
        public final List<Integer> orderIds = new CopyOnWriteArrayList<>();
    }

    public static class Ledger {
        public int id, userId;
        public boolean points;
        public String name, amount, createdAt, way, remark;
    }

    public static class Recharge {
        public int id, userId, way;
        public String optionId, money, bonus, createdAt;
    }

    public static class Message {
        public int id, userId;
        public String title, content, joinAt;
    }

    public static class Seed {
        public List<JsonObject> config, regions, times, art_cats, help, charge, messages, couriers;
        public List<String> hot_cities, hot_search, eval_tags;
        public List<Supplier> suppliers;
        public List<Category> categories;
        public List<Brand> brands;
        public List<Goods> goods;
        public List<Article> articles;
        public Map<String, String> tips;
        public Map<String, List<String>> pages;
        public int share_points;
        public String register_gift;
    }

    public static class Supplier {
        public String id, name, city, district, address, mobile, timely_fee, quick_fee, main_ad, ad;
        public double lat, lng, range;
        public int is_time, is_support, is_when;
        public List<JsonObject> adlist;
    }

    public static class Category {
        public int id;
        public String name, img;
        public List<Category> child;
    }

    public static class Brand {
        public String id, name;
    }

    public static class Goods {
        public int id, cat, sub, brand, inventory, sales;
        public String name, subtitle, speci, price, super_price, flags = "", img = "";
    }

    public static class Article {
        public String id, cat, title, created_at, body, img = "";
        public int count;
    }
}
