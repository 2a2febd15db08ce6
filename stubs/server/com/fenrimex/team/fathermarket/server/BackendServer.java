// Stand-in for the app's backend (server.php/api/v1), its image store and web pages; a timer plays merchant and courier.
package com.fenrimex.team.fathermarket.server;

import com.fenrimex.team.fathermarket.server.Store.*;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;

/**
 * Serves the app's JSON API, uploaded files and HTML pages on a local HttpServer from one
 * in-memory Store seeded from seed.json, and nothing is written back. Each API request goes
 * through api, which is synchronized on the server and turns the token into a user, then through
 * call, which dispatches on the path. Replies are wrapped as code 1 with data, and a thrown Fail
 * becomes its own code and message. A 50 ms timer runs tick under the same lock, moving paid
 * orders one status per stepMs and advancing invoices.
 */
public class BackendServer {
    private static final String API = "/server.php/api/v1/";
    private static final String PRIVATE_KEY = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgEOOfMBUZ4smzv2IiEB7DbK3haNt3b89MaUwwyVlz/Qs1Fr1cdx6EWkzmVN3a7Dzc7H728TQrwTju6X9f0CRwslqeDQ/ES9cyS4l/GWJKSCWCnqofUTaqIgqM2XQTwrOQKDrVFXHH4zHQr5cVAsH3av/35rrl4CSaAxQia7UcMGh+pG0j9LWfNTVYJSkQRLjTQvCDDpiRBd4jJ2vPDE0EhyLGFwDHw7zCgIxxYcLBS2kefh2JJIxZy4eth9BSemKNQn7D79mccWXa5QSQ8eQSixLsEaueLcKoWKMBjRY+LQihwhrYIqKdMRCgF7DUO/ojSetqENAGg2B7MGkzPoPC5Mr5eUzqEpRZi7hKcZ+tPYWUKU3F1z5H5RloBiyU/mUUsLp9O5Mjmdg6SNQL6rZU4pyd7U9fvZbfSZyA0EV69ClVZYE4W/+ga052NBD/prZuNbGjADfNV8LZCUhU0ppjBBw1ApooNT3IuYRHKoJnhD0GJOo9y3ohDVVuz4oeiFVd1Ji2kWZN3l25Dlf/3Jo2SRQmrSuJCVRZIdsImBEupORsSsuESwueq0cOqFBdG4pRCKfozvMOu4TiHwPH7YFqzXKYRCRf0bz/F0TZ9YJ26hitJguk/l3XDENNcxMa4+nVsOyJIFukfQYndsrvJNlEfSjJqGRqmK4gt1suEcQkvJnxYnjD0d5pK73Y53NnNshvwtrRdQtSwOjrsPKCsc0VaRMuMejd2mvk3aG0MPW+QeaQhEcsmwDzUQe2vz5muv8qIO/s7BPa9HTWdhplgKV45o8+/LSKy9ebVGoxZ=";
    private static final String[] INVOICE_KEYS = {"type", "title_type", "flag", "title", "content", "taxpayer_identity",
            "address_mob", "bank_number", "email", "name", "mobile", "region", "address_info"};
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final ThreadFactory DAEMON = r -> {
        Thread t = new Thread(r, "backend-stand-in");
        t.setDaemon(true);
        return t;
    };

    public final Store store = new Store();
    private final Random random = new Random();
    private HttpServer http;
    private ExecutorService workers;
    private ScheduledExecutorService timer;
    private String root;
    private volatile long stepMs;

    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer();
        s.stepMs = Long.parseLong(System.getProperty("server.step.ms", "20000"));
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.root = "http://127.0.0.1:" + s.http.getAddress().getPort();
        try {
            s.store.seed = s.loadSeed();
        } catch (IOException | RuntimeException e) {
            s.http.stop(0);
            throw e;
        }
        s.http.createContext("/", s::serve);
        s.workers = Executors.newCachedThreadPool(DAEMON);
        s.http.setExecutor(s.workers);
        s.http.start();
        s.timer = Executors.newSingleThreadScheduledExecutor(DAEMON);
        s.timer.scheduleAtFixedRate(s::tick, 50, 50, TimeUnit.MILLISECONDS);
        return s;
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(Integer.getInteger("server.port", 8080));
        System.out.println(s.baseUrl());
    }

    public String baseUrl() {
        return root + API;
    }

    public void stop() {
        timer.shutdownNow();
        http.stop(0);
        workers.shutdownNow();
    }

    public void setStepMs(long ms) {
        stepMs = ms;
    }

    public synchronized String lastCode(String mobile) {
        return store.lastCodes.get(mobile);
    }

    private Seed loadSeed() throws IOException {
        String path = System.getProperty("server.seed", "stubs/server/com/fenrimex/team/fathermarket/server/seed.json");
        InputStream in = new File(path).exists() ? new FileInputStream(path) : BackendServer.class.getResourceAsStream("seed.json");
        if (in == null) throw new FileNotFoundException(path);
        JsonElement tree;
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            tree = resolve(new JsonParser().parse(r));
        }
        Seed seed = GSON.fromJson(tree, Seed.class);
        for (JsonObject h : seed.help) h.addProperty("url", root + "/page/help/" + str(h, "id"));
        return seed;
    }

    // Seed links written as /page/... become absolute on this server.
    private JsonElement resolve(JsonElement e) {
        if (e.isJsonObject()) for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) x.setValue(resolve(x.getValue()));
        else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, resolve(a.get(i)));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("/page/"))
            return new JsonPrimitive(root + e.getAsString());
        return e;
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), type = "application/json; charset=utf-8";
        byte[] out = null;
        try {
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            if (path.startsWith(API)) {
                Object r = api(path.substring(API.length()), q);
                if (r != null) out = GSON.toJson(r).getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/upload")) {
                out = GSON.toJson(upload(ex, q)).getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/files/")) {
                synchronized (this) {
                    out = store.files.get(path.substring(7));
                }
                type = URLConnection.guessContentTypeFromName(path);
                if (type == null) type = "application/octet-stream";
            } else if (path.startsWith("/page/")) {
                String html = page(path.substring(6));
                if (html != null) out = html.getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
            ex.close();
            return;
        }
        if (out == null) {
            ex.sendResponseHeaders(404, -1);
        } else {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
        }
        ex.close();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw != null) for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
            if (!q.containsKey(k)) q.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return q;
    }

    private synchronized Object api(String path, Map<String, String> q) {
        String token = q.get("token");
        User u = null;
        if (token != null && !token.isEmpty()) {
            Integer id = store.tokens.get(token);
            if (id == null) return m("code", 2, "msg", "登录已失效，请重新登录");
            u = userById(id);
        }
        try {
            Object data = call(path, q, u, token);
            return data == null ? null : m("code", 1, "msg", "成功", "data", data);
        } catch (Fail f) {
            return m("code", f.code, "msg", f.getMessage());
        }
    }

    private Object call(String path, Map<String, String> q, User u, String token) {
        Seed sd = store.seed;
        switch (path) {
            case "common/scode":
            case "common/code":
                return sendCode(q.get("guess") != null ? decrypt(q.get("guess")) : q.get("mobile"), q.get("type"), u);
            case "common/sbindcode":
                return sendCode(decrypt(q.get("guess")), "b", u);
            case "common/register":
                return register(q);
            case "common/login":
                return login(q);
            case "common/forget":
                return forget(q);
            case "common/alilogin":
                // Alipay's auth info string is signed with the app's RSA2 key, but here the app_id
                // is fixed and the sign is random hex.
                return "apiname=com.alipay.account.auth&app_id=2021000000000000&method=alipay.open.auth.sdk.code.get&scope=kuaijie&target_id="
                        + hex(8) + "&sign_type=RSA2&sign=" + hex(16);
            case "common/gettoken":
                // Alipay turns an auth code into a user id through its oauth token call, but here
                // the open id is the auth code itself with a leading auth_ removed, bound under
                // type 3.
                return social("3", req(q, "auth_code", "授权失败").replaceFirst("^auth_", ""), null, null);
            case "common/otherlogin":
                return social(req(q, "type", "授权失败"), req(q, "open_id", "授权失败"), q.get("img"), q.get("name"));
            case "common/bindm":
                return bindMobile(q);
            case "user/chgMobile":
                return changeMobile(need(u), q, token);
            case "user/userinfo":
                return profile(need(u), token);
            case "user/update":
                return update(need(u), q, token);
            case "common/config":
                return sd.config;
            case "common/region":
                return sd.regions;
            case "common/city":
                return hotCities();
            case "common/getcity":
                return stores(q.get("city"));
            case "common/search":
                List<Object> words = new ArrayList<>();
                for (String w : sd.hot_search) words.add(m("name", w));
                return words;
            case "common/main":
                return home(u, q);
            case "common/glist":
                return page(sd.help, q);
            case "goods/goodsbrand":
                return brands(num(q.get("cat_id"), 0));
            case "goods/guesslike":
                return guess(u, q);
            case "goods/goodslist":
                return goodsList(u, q);
            case "goods/cat":
                return sd.categories;
            case "goods/goodsdetail":
                return goodsDetail(u, q);
            case "goods/cartnum":
                return u == null ? m("num", 0, "price", "0.00") : cart(u, supplier(q, u), false);
            case "goods/addcart":
                return addCart(need(u), q);
            case "goods/cartlist":
                return cart(need(u), supplier(q, u), true);
            case "goods/emptycart":
                store.carts.removeAll(rows(need(u), supplier(q, u)));
                return "购物车已清空";
            case "goods/selecttime":
                return sd.times;
            case "user/addresslist":
                return addressList(need(u), q);
            case "user/addressadd":
            case "user/addressedit":
                return saveAddress(need(u), q, path.endsWith("edit"));
            case "user/addressdel":
                return deleteAddress(need(u), q);
            case "goods/torder":
                return preview(need(u), supplier(q, u), cartLines(u, supplier(q, u), q.get("cart_id")));
            case "goods/againbuy":
                Order old = order(need(u), q.get("order_id"));
                return preview(u, supplierById(old.supplierId), orderLines(old));
            case "goods/submitorder":
                return submit(need(u), q);
            case "goods/againpay":
                Order again = order(need(u), q.get("order_id"));
                return payReply(makeOrder(u, supplierById(again.supplierId), orderLines(again), q));
            case "goods/orderPay":
                return orderPay(need(u), q);
            case "goods/cancelOrder":
                return cancel(need(u), q);
            case "goods/orderlist":
                return orderList(need(u), q);
            case "goods/ordernum":
                need(u);
                int[] c = new int[5];
                for (Order o : store.orders) if (o.userId == u.id && tab(o.status) > 0) c[tab(o.status)]++;
                return m("have_order", c[1], "distri_order", c[2], "eval_order", c[3], "fish_order", c[4]);
            case "goods/orderdetail":
                return orderMap(order(need(u), q.get("order_id")));
            case "goods/orderstatus":
                Order o = order(need(u), q.get("order_id"));
                List<Object> steps = new ArrayList<>();
                for (Map.Entry<Integer, String> e : o.times.entrySet()) steps.add(m("order_status", e.getKey(), "time", e.getValue()));
                return m("order", orderMap(o), "list", steps);
            case "user/evalconfig":
                return sd.eval_tags;
            case "user/evaluation":
                return evaluate(need(u), q);
            case "user/evaldetail":
                Order done = order(need(u), q.get("order_id"));
                if (done.status != 7) throw fail("该订单尚未评价");
                List<String> tags = new ArrayList<>(split(done.evalTags));
                return m("remark", done.evalRemark, "score", done.score, "content", tags);
            case "user/collect":
                Goods g = goods(q.get("goods_id"));
                if (favourite(need(u), g.id) != null) throw fail("已经收藏过了");
                Favourite f = new Favourite();
                f.id = store.nextId++;
                f.userId = u.id;
                f.goodsId = g.id;
                store.favourites.add(f);
                return "收藏成功";
            case "user/cancelcollect":
                return uncollect(need(u), q);
            case "user/collectlist":
                return collectList(need(u), q);
            case "user/usersign":
                return sign(need(u), q.get("type"));
            case "user/moneydetail":
            case "user/intdetail":
                need(u);
                List<Object> ledger = new ArrayList<>();
                boolean points = path.endsWith("intdetail");
                for (Ledger l : reversed(store.ledgers))
                    if (l.userId == u.id && l.points == points) ledger.add(ledgerMap(l));
                return page(ledger, q);
            case "user/mlist":
                return messages(u, q);
            case "user/topcof":
                return sd.charge;
            case "user/charge":
                return charge(need(u), q);
            case "user/artcat":
                return sd.art_cats;
            case "user/artlist":
                return articles(q);
            case "user/volist":
                return invoiceOrders(need(u), q);
            case "user/invoice":
                return invoice(need(u), q);
            case "user/inlist":
                need(u);
                List<Object> list = new ArrayList<>();
                for (Invoice v : reversed(store.invoices)) if (v.userId == u.id)
                    list.add(m("id", "" + v.id, "type", num(v.fields.get("type"), 0), "amount", yuan(v.amountCents), "created_at", v.createdAt, "status", v.status));
                return page(list, q);
            case "user/indetail":
                return invoiceDetail(need(u), q.get("in_id"));
            default:
                return null;
        }
    }

    // ---------- accounts ----------

    private Object sendCode(String phone, String type, User u) {
        mobile(phone);
        boolean known = store.user(phone) != null;
        String what;
        switch (type == null ? "" : type) {
            case "1": if (known) throw fail("该手机号已注册"); what = "注册"; break;
            case "2": if (!known) throw fail("该手机号未注册"); what = "找回密码"; break;
            case "3": if (u == null || !u.mobile.equals(phone)) throw fail("原手机号不正确"); what = "验证原手机号"; break;
            case "4": if (known) throw fail("该手机号已被使用"); what = "更换手机号"; break;
            case "7": what = "登录"; break;
            case "b": what = "绑定手机号"; break;
            default: throw fail("验证码类型错误");
        }
        // The code only goes to standard output and into codes, keyed type:phone for the later
        // check, and lastCodes, which lastCode reads back. No text message is sent.
        String code = String.format("%06d", random.nextInt(1000000));
        store.codes.put(type + ":" + phone, code);
        store.lastCodes.put(phone, code);
        System.out.println("[短信] " + phone + " 您的" + what + "验证码是 " + code);
        return "验证码已发送";
    }

    private boolean code(String type, String phone, String code, boolean consume) {
        boolean ok = code != null && !code.isEmpty() && code.equals(store.codes.get(type + ":" + phone));
        if (ok && consume) store.codes.remove(type + ":" + phone);
        return ok;
    }

    private Object register(Map<String, String> q) {
        String mobile = mobile(q.get("mobile")), pwd = password(q.get("pwd"));
        if (store.user(mobile) != null) throw fail("该手机号已注册");
        if (!code("1", mobile, q.get("code"), true)) throw fail("验证码错误");
        User u = newUser(mobile);
        u.password = pwd;
        return profile(u, null);
    }

    private Object login(Map<String, String> q) {
        String mobile = mobile(q.get("mobile")), code = q.get("code");
        User u = store.user(mobile);
        if (u == null || u.password.isEmpty() || !u.password.equals(code)) {
            if (!code("7", mobile, code, true)) throw fail(u == null ? "验证码错误" : "验证码或密码错误");
            if (u == null) u = newUser(mobile);
        }
        return profile(u, null);
    }

    private Object forget(Map<String, String> q) {
        String mobile = mobile(q.get("mobile")), pwd = password(q.get("pwd"));
        User u = store.user(mobile);
        if (u == null) throw fail("该手机号未注册");
        if (!code("2", mobile, q.get("code"), true)) throw fail("验证码错误");
        u.password = pwd;
        return "密码已重置";
    }

    private Object social(String type, String openId, String img, String name) {
        Integer id = store.bindings.get(type + ":" + openId);
        if (id != null) return profile(userById(id), null);
        if (img != null || name != null) store.socialProfiles.put(type + ":" + openId, new String[]{img, name});
        return m("login", "");
    }

    private Object bindMobile(Map<String, String> q) {
        String key = req(q, "type", "授权失败") + ":" + req(q, "open_id", "授权失败"), mobile = mobile(q.get("mobile"));
        if (!code("b", mobile, q.get("code"), true)) throw fail("验证码错误");
        User u = store.user(mobile);
        if (u == null) {
            u = newUser(mobile);
            String[] p = store.socialProfiles.get(key);
            if (p != null && p[0] != null) u.img = p[0];
            if (p != null && p[1] != null && !p[1].isEmpty()) u.name = p[1];
        }
        store.bindings.put(key, u.id);
        return profile(u, null);
    }

    private Object changeMobile(User u, Map<String, String> q, String token) {
        String mobile = mobile(q.get("mobile"));
        if (store.user(mobile) != null) throw fail("该手机号已被使用");
        if (!code("3", u.mobile, q.get("og_code"), false)) throw fail("原手机验证码错误");
        if (!code("4", mobile, q.get("code"), true)) throw fail("新手机验证码错误");
        code("3", u.mobile, q.get("og_code"), true);
        u.mobile = mobile;
        return profile(u, token);
    }

    private Object update(User u, Map<String, String> q, String token) {
        if (q.get("name") != null && q.get("name").trim().isEmpty()) throw fail("昵称不能为空");
        if (q.get("email") != null && !q.get("email").isEmpty() && !q.get("email").contains("@")) throw fail("邮箱格式不正确");
        if (q.get("img") != null) u.img = q.get("img");
        if (q.get("name") != null) u.name = q.get("name").trim();
        if (q.get("email") != null) u.email = q.get("email");
        if (q.get("province") != null) u.province = q.get("province");
        if (q.get("city") != null) u.city = q.get("city");
        if (q.get("district") != null) u.district = q.get("district");
        return profile(u, token);
    }

    private Object sign(User u, String type) {
        if ("2".equals(type)) {
            if (today().equals(u.shareDay)) return "0";
            u.shareDay = today();
            u.integral += store.seed.share_points;
            ledger(u, true, "分享奖励", store.seed.share_points, "4", "");
            return "" + store.seed.share_points;
        }
        if (today().equals(u.signDay)) throw fail("今日已签到");
        int points = num(str(store.seed.config.get(7), "content"), 0);
        u.signDay = today();
        u.integral += points;
        ledger(u, true, "每日签到", points, "3", "");
        return "" + points;
    }

    private User newUser(String mobile) {
        User u = new User();
        u.id = store.nextId++;
        u.mobile = mobile;
        u.name = "用户" + mobile.substring(7);
        u.roungToken = "rong" + hex(12);
        u.balanceCents = cents(store.seed.register_gift);
        store.users.add(u);
        ledger(u, false, "新人礼金", u.balanceCents, "8", "");
        message(u, "注册成功", "欢迎加入老爸超市，新人礼金已存入余额。");
        return u;
    }

    private Map<String, Object> profile(User u, String token) {
        if (token == null) {
            token = hex(16);
            store.tokens.put(token, u.id);
        }
        return m("id", "" + u.id, "login", u.mobile, "token", token, "name", u.name, "img", u.img, "email", u.email,
                "province", u.province, "city", u.city, "district", u.district, "balance", yuan(u.balanceCents),
                "integral", "" + u.integral, "roung_token", u.roungToken, "is_sign", today().equals(u.signDay) ? 1 : 0, "is_del", "0");
    }

    private User userById(int id) {
        for (User u : store.users) if (u.id == id) return u;
        return null;
    }

    private static String decrypt(String guess) {
        if (guess == null) throw fail("手机号格式不正确");
        try {
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY))));
            return new String(c.doFinal(Base64.getDecoder().decode(guess.trim().replace(' ', '+'))), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw fail("手机号解密失败");
        }
    }

    // ---------- catalogue ----------

    private Object hotCities() {
        List<Object> r = new ArrayList<>();
        for (String city : store.seed.hot_cities) {
            int n = 0;
            for (Supplier s : store.seed.suppliers) if (sameCity(s.city, city)) n++;
            r.add(m("city", city, "name", city, "supplier_id", "", "district", "", "num", "" + n, "count", "" + n));
        }
        return r;
    }

    private Object stores(String city) {
        List<Object> r = new ArrayList<>();
        int goods = 0;
        for (Goods g : store.seed.goods) if (g.inventory > 0) goods++;
        for (Supplier s : store.seed.suppliers) if (sameCity(s.city, city)) {
            int orders = 0;
            for (Order o : store.orders) if (o.supplierId.equals(s.id)) orders++;
            r.add(m("supplier_id", s.id, "name", s.name, "city", s.city, "district", s.district, "num", "" + goods, "count", "" + orders));
        }
        return r;
    }

    private Object home(User u, Map<String, String> q) {
        Supplier s = supplierById(q.get("supplier_id"));
        double[] at = point(q.get("lat"), q.get("lng"));
        if (s == null && at != null) for (Supplier x : store.seed.suppliers) if (s == null || km(at, x) < km(at, s)) s = x;
        if (s == null) s = supplier(q, u);
        if (u != null) u.lastSupplier = s.id;
        List<Object> cats = new ArrayList<>(), arts = new ArrayList<>();
        for (Category c : store.seed.categories.subList(0, Math.min(8, store.seed.categories.size())))
            cats.add(m("id", "" + c.id, "name", c.name, "img", c.img));
        cats.add(m("id", "0", "name", "0", "img", ""));
        for (Article a : newestArticles()) if (arts.size() < 4) arts.add(m("title", a.title));
        Map<String, Object> goods = new LinkedHashMap<>();
        for (String[] k : new String[][]{{"special", "s"}, {"recomm", "r"}, {"selling", "l"}, {"new", "n"}}) {
            List<Object> l = new ArrayList<>();
            for (Goods g : store.seed.goods) if (g.flags.contains(k[1])) l.add(goodsRow(u, s, g));
            goods.put(k[0], l);
        }
        goods.put("newX", goods.get("new"));
        return m("supplier_id", s.id, "supplier_name", s.name, "main_ad", s.main_ad, "ad", s.ad, "adlist", s.adlist,
                "catlist", cats, "artlist", arts, "goods", goods);
    }

    private Object brands(int cat) {
        List<Brand> r = new ArrayList<>();
        for (Brand b : store.seed.brands)
            for (Goods g : store.seed.goods)
                if (g.brand == num(b.id, 0) && (cat == 0 || g.cat == cat)) {
                    r.add(b);
                    break;
                }
        return r;
    }

    private Object guess(User u, Map<String, String> q) {
        List<Goods> l = new ArrayList<>();
        for (Goods g : store.seed.goods) if (g.id != num(q.get("goods_id"), 0) && g.inventory > 0) l.add(g);
        Collections.shuffle(l, random);
        List<Object> r = new ArrayList<>();
        for (Goods g : l.subList(0, Math.min(6, l.size()))) r.add(goodsRow(u, supplier(q, u), g));
        return r;
    }

    private Object goodsList(User u, Map<String, String> q) {
        int cat = num(q.get("cat_id"), 0), sub = num(q.get("sub_id"), 0), brand = num(q.get("goods_brand"), 0);
        String key = q.get("key") == null ? "" : q.get("key").trim();
        Long low = money(q.get("low_price")), high = money(q.get("high_price"));
        List<Goods> found = new ArrayList<>();
        next:
        for (Goods g : store.seed.goods) {
            if (cat > 0 && g.cat != cat || sub > 0 && g.sub != sub || brand > 0 && g.brand != brand) continue;
            for (String[] f : new String[][]{{"is_special", "s"}, {"is_recomm", "r"}, {"is_selling", "l"}, {"is_new", "n"}})
                if ("1".equals(q.get(f[0])) && !g.flags.contains(f[1])) continue next;
            long price = cents(g.price);
            if (low != null && price < low || high != null && price > high) continue;
            if (!key.isEmpty() && !(g.name + g.subtitle).contains(key)) continue;
            if ("1".equals(q.get("is_inventory")) && g.inventory <= 0) continue;
            found.add(g);
        }
        String order = q.get("orderby") == null ? "0" : q.get("orderby");
        if (order.equals("1")) found.sort(Comparator.comparingInt((Goods g) -> g.sales).reversed());
        if (order.equals("2")) found.sort(Comparator.comparingLong((Goods g) -> cents(g.price)).reversed());
        if (order.equals("3")) found.sort(Comparator.comparingLong((Goods g) -> cents(g.price)));
        List<Object> r = new ArrayList<>();
        for (Goods g : page(found, q)) r.add(goodsRow(u, supplier(q, u), g));
        return r;
    }

    private Object goodsDetail(User u, Map<String, String> q) {
        Goods g = goods(q.get("goods_id"));
        Map<String, Object> r = goodsRow(u, supplier(q, u), g);
        r.put("list_img", Collections.singletonList(g.img));
        r.put("goods_brand", brandName(g.brand));
        r.put("is_collect", u != null && favourite(u, g.id) != null ? 1 : 0);
        r.put("detail_url", root + "/page/goods/" + g.id);
        r.put("specif_url", root + "/page/spec/" + g.id);
        return r;
    }

    private Map<String, Object> goodsRow(User u, Supplier s, Goods g) {
        CartRow c = u == null ? null : cartRow(u, s, g.id);
        int n = c == null ? 0 : c.num;
        return m("id", g.id, "name", g.name, "goods_name", g.name, "subtitle", g.subtitle, "speci", g.speci, "price", g.price,
                "super_price", g.super_price, "goods_img", g.img, "num", n, "goods_num", n, "inventory", g.inventory);
    }

    private Goods goods(String id) {
        Goods g = goodsById(num(id, 0));
        if (g == null) throw fail("商品不存在");
        return g;
    }

    private Goods goodsById(int id) {
        for (Goods g : store.seed.goods) if (g.id == id) return g;
        return null;
    }

    private String brandName(int id) {
        for (Brand b : store.seed.brands) if (b.id.equals("" + id)) return b.name;
        return "";
    }

    private List<Article> newestArticles() {
        List<Article> l = new ArrayList<>(store.seed.articles);
        l.sort(Comparator.comparing((Article a) -> a.created_at).reversed());
        return l;
    }

    private Object articles(Map<String, String> q) {
        String cat = q.get("cat_id");
        List<Object> r = new ArrayList<>();
        for (Article a : newestArticles()) if (cat == null || cat.isEmpty() || cat.equals(a.cat)) {
            String catName = "";
            for (JsonObject c : store.seed.art_cats) if (str(c, "id").equals(a.cat)) catName = str(c, "name");
            r.add(m("id", a.id, "title", a.title, "img", a.img, "created_at", a.created_at, "cat_name", catName,
                    "url", root + "/page/art/" + a.id, "count", a.count));
        }
        return page(r, q);
    }

    private Object messages(User u, Map<String, String> q) {
        List<Object> r = new ArrayList<>();
        if (u != null) for (Message x : reversed(store.messages)) if (x.userId == u.id)
            r.add(m("id", "" + x.id, "title", x.title, "content", x.content, "img", "", "url", "", "join_at", x.joinAt));
        r.addAll(reversed(store.seed.messages));
        return page(r, q);
    }

    private void message(User u, String title, String content) {
        Message x = new Message();
        x.id = store.nextId++;
        x.userId = u.id;
        x.title = title;
        x.content = content;
        x.joinAt = now();
        store.messages.add(x);
    }

    // ---------- stores, carts, addresses ----------

    private Supplier supplier(Map<String, String> q, User u) {
        Supplier s = supplierById(q.get("supplier_id"));
        if (s == null && u != null) s = supplierById(u.lastSupplier);
        return s != null ? s : store.seed.suppliers.get(0);
    }

    private Supplier supplierById(String id) {
        for (Supplier s : store.seed.suppliers) if (s.id.equals(id)) return s;
        return null;
    }

    private List<CartRow> rows(User u, Supplier s) {
        List<CartRow> r = new ArrayList<>();
        for (CartRow c : store.carts) if (c.userId == u.id && c.supplierId.equals(s.id)) r.add(c);
        return r;
    }

    private CartRow cartRow(User u, Supplier s, int goodsId) {
        for (CartRow c : rows(u, s)) if (c.goodsId == goodsId) return c;
        return null;
    }

    private Object cart(User u, Supplier s, boolean withList) {
        int n = 0;
        long total = 0;
        List<Object> list = new ArrayList<>();
        for (CartRow c : rows(u, s)) {
            Goods g = goodsById(c.goodsId);
            n += c.num;
            total += cents(g.price) * c.num;
            list.add(m("id", "" + c.id, "goods_id", "" + g.id, "goods_name", g.name, "goods_img", g.img, "goods_num", c.num,
                    "subtitle", g.subtitle, "price", cents(g.price) / 100.0, "super_price", cents(g.super_price) / 100.0, "speci", g.speci, "status", 0));
        }
        Map<String, Object> r = m("num", n, "price", yuan(total));
        if (withList) r.put("list", list);
        return r;
    }

    private Object addCart(User u, Map<String, String> q) {
        Supplier s = supplier(q, u);
        Goods g = goods(q.get("goods_id"));
        int n = num(q.get("num"), -1);
        if (n < 0) throw fail("数量不正确");
        if (n > g.inventory) throw fail(g.name + "库存不足");
        CartRow c = cartRow(u, s, g.id);
        if (n == 0 && c != null) store.carts.remove(c);
        if (n > 0 && c == null) {
            c = new CartRow();
            c.id = store.nextId++;
            c.userId = u.id;
            c.supplierId = s.id;
            c.goodsId = g.id;
            store.carts.add(c);
        }
        if (n > 0) c.num = n;
        return cart(u, s, false);
    }

    private List<Address> addresses(User u) {
        List<Address> r = new ArrayList<>();
        for (Address a : store.addresses) if (a.userId == u.id) r.add("1".equals(a.isDefault) ? 0 : r.size(), a);
        return r;
    }

    private Address address(User u, String id) {
        for (Address a : store.addresses) if (a.userId == u.id && ("" + a.id).equals(id)) return a;
        throw fail("收货地址不存在");
    }

    private boolean inRange(Address a, Supplier s) {
        double[] p = point(a.lat, a.lng);
        return p != null ? km(p, s) <= s.range : sameCity(a.city, s.city);
    }

    private Map<String, Object> addressMap(Address a) {
        return m("id", "" + a.id, "user_id", "" + a.userId, "supplier_id", a.supplierId, "consignee", a.consignee, "mobile", a.mobile,
                "province", a.province, "city", a.city, "district", a.district, "address", a.address, "build_no", a.buildNo,
                "lat", a.lat, "lng", a.lng, "is_default", a.isDefault);
    }

    private Object addressList(User u, Map<String, String> q) {
        Supplier s = supplier(q, u);
        List<Object> show = new ArrayList<>(), hide = new ArrayList<>();
        for (Address a : addresses(u)) (inRange(a, s) ? show : hide).add(addressMap(a));
        return m("show", show, "hide", hide);
    }

    private Object saveAddress(User u, Map<String, String> q, boolean edit) {
        Address a = edit ? address(u, q.get("add_id")) : new Address();
        String consignee = req(q, "consignee", "请填写收货人姓名"), mobile = mobile(q.get("mobile")), addr = req(q, "address", "请选择收货地址");
        if (!edit) {
            a.id = store.nextId++;
            a.userId = u.id;
            store.addresses.add(a);
        }
        a.consignee = consignee;
        a.mobile = mobile;
        a.address = addr;
        a.supplierId = supplier(q, u).id;
        a.province = opt(q, "province");
        a.city = opt(q, "city");
        a.district = opt(q, "district");
        a.lat = opt(q, "lat");
        a.lng = opt(q, "lng");
        a.buildNo = opt(q, "build_no");
        a.isDefault = "1".equals(q.get("is_default")) ? "1" : "0";
        for (Address o : addresses(u)) if (o != a && a.isDefault.equals("1")) o.isDefault = "0";
        if (!addresses(u).get(0).isDefault.equals("1")) a.isDefault = "1";
        return edit ? "修改成功" : "添加成功";
    }

    private Object deleteAddress(User u, Map<String, String> q) {
        store.addresses.remove(address(u, q.get("add_id")));
        List<Address> left = addresses(u);
        if (!left.isEmpty()) left.get(0).isDefault = "1";
        return "删除成功";
    }

    // ---------- orders ----------

    private List<int[]> cartLines(User u, Supplier s, String cartIds) {
        Set<String> ids = split(cartIds);
        List<int[]> r = new ArrayList<>();
        for (CartRow c : rows(u, s)) if (ids.isEmpty() || ids.contains("" + c.id)) r.add(new int[]{c.goodsId, c.num, c.id});
        if (r.isEmpty()) throw fail("购物车还没有商品");
        return r;
    }

    private List<int[]> orderLines(Order o) {
        List<int[]> r = new ArrayList<>();
        for (Item it : o.items) if (goodsById(it.goodsId) != null) r.add(new int[]{it.goodsId, it.num, 0});
        if (r.isEmpty()) throw fail("商品已下架");
        return r;
    }

    private Object preview(User u, Supplier s, List<int[]> lines) {
        long total = 0;
        List<Object> list = new ArrayList<>();
        for (int[] l : lines) {
            Goods g = goodsById(l[0]);
            total += cents(g.price) * l[1];
            Map<String, Object> row = goodsRow(u, s, g);
            row.put("goods_num", l[1]);
            list.add(row);
        }
        Address a = null;
        for (Address x : addresses(u)) if (a == null && inRange(x, s)) a = x;
        Map<String, Object> r = m("price", yuan(total), "timely_fee", s.timely_fee, "quick_fee", s.quick_fee, "is_time", s.is_time,
                "is_support", s.is_support, "is_when", s.is_when, "address", a == null ? null : addressMap(a), "list", list);
        r.putAll(store.seed.tips);
        return r;
    }

    private Object submit(User u, Map<String, String> q) {
        Supplier s = supplier(q, u);
        List<int[]> lines = cartLines(u, s, q.get("cart_id"));
        Order o = makeOrder(u, s, lines, q);
        for (int[] l : lines) store.carts.removeIf(c -> c.id == l[2]);
        return payReply(o);
    }

    private Order makeOrder(User u, Supplier s, List<int[]> lines, Map<String, String> q) {
        int ship = num(q.get("shipping_type"), 0), pay = num(q.get("pay_type"), 0);
        long fee = 0;
        String label = ship == 1 ? "1小时内送达" : "30分钟内送达";
        if (ship == 1 && s.is_time == 1) fee = cents(s.timely_fee);
        else if (ship == 3 && s.is_support == 1) fee = cents(s.quick_fee);
        else if (ship == 2 && s.is_when == 1) {
            JsonObject t = find(store.seed.times, q.get("shipping_id"));
            if (t == null) throw fail("请选择配送时间");
            label = str(t, "start") + "--" + str(t, "end");
        } else throw fail("请选择配送方式");
        if (pay < 1 || pay > 4) throw fail("请选择支付方式");
        Address a = address(u, q.get("address_id"));
        if (!inRange(a, s)) throw fail("收货地址不在" + s.name + "的配送范围内");
        long goods = 0;
        for (int[] l : lines) {
            Goods g = goodsById(l[0]);
            if (g.inventory < l[1]) throw fail(g.name + "库存不足");
            goods += cents(g.price) * l[1];
        }
        long total = goods + fee, off = 0;
        int points = 0;
        if ("1".equals(q.get("is_integral")) || pay == 4) {
            double rate = Double.parseDouble(str(store.seed.config.get(14), "content"));   // 100 points are worth rate yuan
            off = Math.min(total, (long) Math.floor(u.integral * rate));
            points = (int) Math.ceil(off / rate);
            if (pay == 4 && off < total) throw fail("积分不足");
        }
        if (pay == 3 && total - off > u.balanceCents) throw fail("余额不足");
        Order o = new Order();
        o.id = store.nextId++;
        o.sn = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + o.id;
        o.userId = u.id;
        o.supplierId = s.id;
        o.shippingType = ship;
        o.shippingId = opt(q, "shipping_id");
        o.shippingLabel = label;
        o.remark = opt(q, "remark");
        o.address = GSON.fromJson(GSON.toJson(a), Address.class);
        o.goodsCents = goods;
        o.feeCents = fee;
        o.amountCents = total;
        o.payCents = total - off;
        o.pointsUsed = points;
        o.payType = pay;
        for (int[] l : lines) {
            Goods g = goodsById(l[0]);
            Item it = new Item();
            it.id = store.nextId++;
            it.goodsId = g.id;
            it.num = l[1];
            it.name = g.name;
            it.subtitle = g.subtitle;
            it.speci = g.speci;
            it.img = g.img;
            it.priceCents = cents(g.price);
            o.items.add(it);
            g.inventory -= l[1];
            g.sales += l[1];
        }
        status(o, 0);
        store.orders.add(o);
        if (pay == 3 || pay == 4) pay(u, o, pay);
        return o;
    }

    private void pay(User u, Order o, int type) {
        if (u.integral < o.pointsUsed) throw fail("积分不足");
        if (type == 3 && o.payCents > u.balanceCents) throw fail("余额不足");
        if (type == 3) {
            u.balanceCents -= o.payCents;
            ledger(u, false, "订单支付", -o.payCents, "1", o.sn);
        }
        if (o.pointsUsed > 0) {
            u.integral -= o.pointsUsed;
            ledger(u, true, "积分抵扣", -o.pointsUsed, "6", o.sn);
        }
        o.payType = type;
        o.paid = true;
        status(o, 1);
        o.pointsEarned = (int) (o.payCents / 100);
        if (o.pointsEarned > 0) {
            u.integral += o.pointsEarned;
            ledger(u, true, "购物奖励", o.pointsEarned, "5", o.sn);
        }
        message(u, "订单支付成功", "订单" + o.sn + "已支付，等待商家接单。");
    }

    private Object payReply(Order o) {
        Map<String, Object> r = m("order_id", "" + o.id, "pay_amount", yuan(o.payCents), "integral", "" + (o.paid ? o.pointsEarned : o.payCents / 100));
        if (!o.paid && o.payType == 1) r.put("alinfo", alipay(o.sn, o.payCents, "老爸超市订单"));
        if (!o.paid && o.payType == 2) r.put("wxinfo", wechat(o.sn));
        return r;
    }

    /**
     * Alipay's app-pay order string carries out_trade_no, total_amount and subject inside
     * biz_content and is signed with RSA2. This one puts them at top level, with a fixed app_id
     * and a random-hex sign.
     */
    private String alipay(String sn, long amount, String subject) {
        return "app_id=2021000000000000&method=alipay.trade.app.pay&out_trade_no=" + sn + "&total_amount=" + yuan(amount)
                + "&subject=" + subject + "&sign_type=RSA2&sign=" + hex(16);
    }

    /**
     * WeChat Pay issues the prepay id from its unified-order call and computes the sign over these
     * fields. Here prepayid is wx plus the order number, sign is random hex, and appid and
     * partnerid are fixed.
     */
    private Object wechat(String sn) {
        return m("appid", "wx0000000000000000", "partnerid", "1900000000", "prepayid", "wx" + sn, "noncestr", hex(8),
                "timestamp", "" + System.currentTimeMillis() / 1000, "sign", hex(16), "pack", "Sign=WXPay");
    }

    private Object orderPay(User u, Map<String, String> q) {
        Order o = order(u, q.get("order_id"));
        if (o.status != 0) throw fail("订单状态已改变，请刷新");
        int pay = num(q.get("pay_type"), 0);
        // Only a balance payment completes here, since choosing Alipay or WeChat just records
        // payType and returns the pay info. Those services report a finished payment to the
        // merchant's server by an asynchronous notification, and nothing in this server receives
        // one. Such an order therefore stays at status 0, and tick never advances it.
        if (pay == 3) pay(u, o, 3);
        else if (pay == 1 || pay == 2) o.payType = pay;
        else throw fail("请选择支付方式");
        return payReply(o);
    }

    private Object cancel(User u, Map<String, String> q) {
        Order o = order(u, q.get("order_id"));
        if (o.status > 1) throw fail(o.status == 8 ? "订单已取消" : "商家已接单，无法取消");
        if (o.paid) {
            if (o.payType == 3) {
                u.balanceCents += o.payCents;
                ledger(u, false, "订单退款", o.payCents, "2", o.sn);
            }
            if (o.pointsUsed > 0) {
                u.integral += o.pointsUsed;
                ledger(u, true, "积分退回", o.pointsUsed, "7", o.sn);
            }
            int back = Math.min(u.integral, o.pointsEarned);
            if (back > 0) {
                u.integral -= back;
                ledger(u, true, "购物奖励扣回", -back, "5", o.sn);
            }
        }
        for (Item it : o.items) {
            Goods g = goodsById(it.goodsId);
            if (g != null) {
                g.inventory += it.num;
                g.sales -= it.num;
            }
        }
        status(o, 8);
        return "订单已取消";
    }

    private static void status(Order o, int status) {
        o.status = status;
        o.times.put(status, now());
        o.changedAt = System.currentTimeMillis();
    }

    private Order order(User u, String id) {
        for (Order o : store.orders) if (o.userId == u.id && ("" + o.id).equals(id)) return o;
        throw fail("订单不存在");
    }

    // tab of the app's order list: 1 已下单, 2 配送中, 3 待评价, 4 已评价
    private static int tab(int status) {
        return status <= 2 ? 1 : status <= 5 ? 2 : status == 6 ? 3 : status == 7 ? 4 : -1;
    }

    private Object orderList(User u, Map<String, String> q) {
        int tab = num(q.get("status"), 0);
        List<Order> l = new ArrayList<>();
        for (Order o : reversed(store.orders)) if (o.userId == u.id && (tab == 0 || tab(o.status) == tab)) l.add(o);
        List<Object> r = new ArrayList<>();
        for (Order o : page(l, q)) r.add(orderMap(o));
        return r;
    }

    private Map<String, Object> orderMap(Order o) {
        Supplier s = supplierById(o.supplierId);
        int n = 0;
        List<Object> goods = new ArrayList<>();
        for (Item it : o.items) {
            n += it.num;
            goods.add(m("id", "" + it.id, "goods_id", "" + it.goodsId, "goods_name", it.name, "name", it.name, "goods_img", it.img,
                    "goods_num", "" + it.num, "subtitle", it.subtitle, "speci", it.speci, "goods_price", yuan(it.priceCents), "price", yuan(it.priceCents)));
        }
        double[] c = courier(o, s);
        Map<String, Object> r = m("id", "" + o.id, "order_sn", o.sn, "order_status", o.status, "pay_status", o.paid ? 1 : 0,
                "pay_type", o.payType, "order_amount", yuan(o.amountCents), "pay_amount", yuan(o.payCents), "goods_amount", yuan(o.goodsCents),
                "shipping_fee", yuan(o.feeCents), "integral", "" + o.pointsUsed, "num", "" + n, "remark", o.remark,
                "shipping_type", o.shippingType, "shipping_id", o.shippingLabel, "supplier_name", s.name, "supplier_mobile", s.mobile,
                "created_at", time(o, 0), "pay_time", time(o, 1), "sup_time", time(o, 2), "ser_time", time(o, 3), "arr_time", time(o, 4),
                "start_time", time(o, 5), "finish_time", time(o, 6), "cancel_time", time(o, 8), "server_id", "",
                "server_name", o.courierName, "server_img", o.courierImg, "server_login", o.courierLogin, "server_lat", c[0], "server_lng", c[1],
                "address_id", addressMap(o.address), "goods_list", goods);
        r.putAll(store.seed.tips);
        return r;
    }

    private static String time(Order o, int status) {
        return o.times.getOrDefault(status, "");
    }

    // The courier waits at the store (3, 4), rides toward the address (5) and ends there (6, 7).
    private double[] courier(Order o, Supplier s) {
        double[] a = point(o.address.lat, o.address.lng);
        if (a == null) a = new double[]{s.lat, s.lng};
        if (o.status == 3 || o.status == 4) return new double[]{s.lat, s.lng};
        if (o.status == 6 || o.status == 7) return a;
        if (o.status != 5) return new double[]{0, 0};
        double f = Math.max(0.1, Math.min(0.9, (System.currentTimeMillis() - o.changedAt) / (double) Math.max(1, stepMs)));
        return new double[]{s.lat + (a[0] - s.lat) * f, s.lng + (a[1] - s.lng) * f};
    }

    private Object evaluate(User u, Map<String, String> q) {
        Order o = order(u, q.get("order_id"));
        if (o.status == 7) throw fail("该订单已评价");
        if (o.status != 6) throw fail("订单完成后才能评价");
        String tags = opt(q, "content").trim(), remark = opt(q, "remark").trim();
        if (tags.isEmpty() && remark.isEmpty()) throw fail("请选择评价标签或填写评价内容");
        float score = 0;
        try {
            score = Float.parseFloat(opt(q, "score"));
        } catch (NumberFormatException ignored) {
        }
        o.score = Math.max(0, score);
        o.evalTags = tags;
        o.evalRemark = remark;
        status(o, 7);
        return "评价成功";
    }

    // Plays merchant and courier: every paid order moves one status per step until delivered; invoices get issued and posted.
    private synchronized void tick() {
        try {
            long now = System.currentTimeMillis();
            for (Order o : store.orders) if (o.status >= 1 && o.status <= 5 && now - o.changedAt >= stepMs) {
                status(o, o.status + 1);
                if (o.status == 3) {
                    JsonObject c = store.seed.couriers.get(o.id % store.seed.couriers.size());
                    o.courierName = str(c, "name");
                    o.courierLogin = str(c, "login");
                    o.courierImg = str(c, "img");
                }
                if (o.status == 6) message(userById(o.userId), "订单已送达", "订单" + o.sn + "已送达，欢迎评价。");
            }
            for (Invoice v : store.invoices)
                if ((v.status == 0 || v.status == 1 && "2".equals(v.fields.get("type"))) && now - v.changedAt >= stepMs) {
                    v.status++;
                    v.changedAt = now;
                    if (v.status == 1) v.inTime = now();
                    else {
                        v.outTime = now();
                        v.trackNum = "SF" + (1000000000L + random.nextInt(900000000));
                    }
                }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    // ---------- favourites, money, invoices ----------

    private Favourite favourite(User u, int goodsId) {
        for (Favourite f : store.favourites) if (f.userId == u.id && f.goodsId == goodsId) return f;
        return null;
    }

    private Object uncollect(User u, Map<String, String> q) {
        int goodsId = num(q.get("goods_id"), -1);
        Set<String> ids = split(q.get("co_id"));
        if (!store.favourites.removeIf(f -> f.userId == u.id && (f.goodsId == goodsId || ids.contains("" + f.id)))) throw fail("收藏不存在");
        return "已取消收藏";
    }

    private Object collectList(User u, Map<String, String> q) {
        List<Favourite> l = new ArrayList<>();
        for (Favourite f : reversed(store.favourites)) if (f.userId == u.id) l.add(f);
        List<Object> r = new ArrayList<>();
        for (Favourite f : page(l, q)) {
            Goods g = goodsById(f.goodsId);
            Map<String, Object> row = goodsRow(u, supplier(q, u), g);
            row.put("id", "" + f.id);
            row.put("goods_id", "" + g.id);
            row.put("special_price", g.price);
            r.add(row);
        }
        return r;
    }

    private void ledger(User u, boolean points, String name, long amount, String way, String remark) {
        Ledger l = new Ledger();
        l.id = store.nextId++;
        l.userId = u.id;
        l.points = points;
        l.name = name;
        l.amount = (amount < 0 ? "-" : "+") + (points ? "" + Math.abs(amount) : yuan(Math.abs(amount)));
        l.createdAt = now();
        l.way = way;
        l.remark = remark;
        store.ledgers.add(l);
    }

    private static Map<String, Object> ledgerMap(Ledger l) {
        return m("id", "" + l.id, "name", l.name, "money", l.points ? "0" : l.amount, "integral", l.points ? l.amount : "0",
                "created_at", l.createdAt, "way", l.way, "type", l.points ? "2" : "1", "flag", l.amount.startsWith("-") ? "2" : "1", "remark", l.remark);
    }

    private Object charge(User u, Map<String, String> q) {
        JsonObject option = find(store.seed.charge, q.get("top_id"));
        if (option == null) throw fail("请选择充值金额");
        int way = num(q.get("way"), 0);
        if (way != 1 && way != 2) throw fail("暂不支持该充值方式");
        Recharge r = new Recharge();
        r.id = store.nextId++;
        r.userId = u.id;
        r.way = way;
        r.optionId = str(option, "id");
        r.money = str(option, "money");
        r.bonus = str(option, "true_money");
        r.createdAt = now();
        // The recharge is only recorded. No code in this server adds its money or bonus to
        // balanceCents, because no payment notification ever arrives.
        store.recharges.add(r);
        return way == 1 ? alipay("CZ" + r.id, cents(r.money), "老爸超市余额充值") : wechat("CZ" + r.id);
    }

    private static boolean invoiceable(Order o) {
        return o.paid && o.status >= 1 && o.status <= 7 && o.invoiceId == 0;
    }

    private static Map<String, Object> invoiceOrder(Order o) {
        List<Object> imgs = new ArrayList<>();
        for (Item it : o.items) imgs.add(m("goods_img", it.img));
        return m("id", "" + o.id, "order_sn", o.sn, "created_at", time(o, 0), "order_amount", o.amountCents / 100.0, "status", 0, "goods_img", imgs);
    }

    private Object invoiceOrders(User u, Map<String, String> q) {
        List<Order> l = new ArrayList<>();
        for (Order o : reversed(store.orders)) if (o.userId == u.id && invoiceable(o)) l.add(o);
        Map<String, List<Object>> months = new LinkedHashMap<>();
        for (Order o : page(l, q)) {
            String t = time(o, 0);
            months.computeIfAbsent(t.substring(0, 4) + "年" + t.substring(5, 7) + "月", k -> new ArrayList<>()).add(invoiceOrder(o));
        }
        List<Object> r = new ArrayList<>();
        for (Map.Entry<String, List<Object>> e : months.entrySet()) r.add(m("month", e.getKey(), "list", e.getValue()));
        return r;
    }

    private Object invoice(User u, Map<String, String> q) {
        Set<String> ids = split(q.get("order_id"));
        if (ids.isEmpty()) throw fail("请选择开票订单");
        List<Order> orders = new ArrayList<>();
        for (String id : ids) {
            Order o = order(u, id);
            if (!invoiceable(o)) throw fail("订单" + o.sn + "不能开票");
            orders.add(o);
        }
        int type = num(q.get("type"), 0);
        if (type != 1 && type != 2) throw fail("请选择发票类型");
        req(q, "title", "请填写发票抬头");
        if ("1".equals(q.get("title_type"))) req(q, "taxpayer_identity", "请填写纳税人识别号");
        if (type == 1) req(q, "email", "请填写接收发票的邮箱");
        else {
            req(q, "name", "请填写收件人");
            mobile(q.get("mobile"));
            req(q, "address_info", "请填写详细地址");
        }
        Invoice v = new Invoice();
        v.id = store.nextId++;
        v.userId = u.id;
        for (String k : INVOICE_KEYS) v.fields.put(k, opt(q, k));
        for (Order o : orders) {
            v.amountCents += o.amountCents;
            v.orderIds.add(o.id);
            o.invoiceId = v.id;
        }
        v.createdAt = now();
        v.changedAt = System.currentTimeMillis();
        store.invoices.add(v);
        return "提交成功";
    }

    private Object invoiceDetail(User u, String id) {
        for (Invoice v : store.invoices) if (v.userId == u.id && ("" + v.id).equals(id)) {
            Map<String, Object> r = new LinkedHashMap<>(v.fields);
            List<Object> orders = new ArrayList<>();
            for (int oid : v.orderIds) orders.add(invoiceOrder(order(u, "" + oid)));
            r.putAll(m("id", "" + v.id, "type", num(v.fields.get("type"), 0), "title_type", num(v.fields.get("title_type"), 0),
                    "flag", num(v.fields.get("flag"), 0), "status", v.status, "amount", yuan(v.amountCents), "created_at", v.createdAt,
                    "in_time", v.inTime, "out_time", v.outTime, "track_num", v.trackNum, "num", "" + orders.size(), "order", orders));
            return r;
        }
        throw fail("发票不存在");
    }

    // ---------- image store and pages ----------

    private Object upload(HttpExchange ex, Map<String, String> q) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
        byte[] b = buf.toByteArray();
        String name = q.containsKey("name") ? q.get("name") : "upload.jpg", type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/") && type.contains("boundary=")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), s = new String(b, StandardCharsets.ISO_8859_1);
            int f = s.indexOf("filename=\"");
            if (f >= 0) name = s.substring(f + 10, s.indexOf('"', f + 10));
            int start = s.indexOf("\r\n\r\n", Math.max(f, 0)) + 4, end = s.indexOf("\r\n" + boundary, start);
            b = start < 4 || end < 0 ? new byte[0] : Arrays.copyOfRange(b, start, end);
        }
        if (b.length == 0) return m("code", 0, "msg", "上传失败：没有文件内容");
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')).toLowerCase() : "";
        String key = hex(8) + (ext.matches("\\.[a-z0-9]{1,5}") ? ext : ".jpg");
        synchronized (this) {
            store.files.put(key, b);
        }
        return m("code", 1, "msg", "上传成功", "data", m("url", root + "/files/" + key, "key", key));
    }

    private synchronized String page(String path) {
        String[] p = path.split("/");
        String title = null, body = null;
        if (p.length == 1 && store.seed.pages.containsKey(p[0])) {
            title = store.seed.pages.get(p[0]).get(0);
            body = store.seed.pages.get(p[0]).get(1);
        } else if (p.length == 2 && p[0].equals("help") && find(store.seed.help, p[1]) != null) {
            title = str(find(store.seed.help, p[1]), "title");
            body = str(find(store.seed.help, p[1]), "body");
        } else if (p.length == 2 && p[0].equals("art")) {
            for (Article a : store.seed.articles) if (a.id.equals(p[1])) {
                a.count++;
                title = a.title;
                body = a.body;
            }
        } else if (p.length == 2 && goodsById(num(p[1], 0)) != null) {
            Goods g = goodsById(num(p[1], 0));
            String cat = "";
            for (Category c : store.seed.categories) if (c.id == g.cat) cat = c.name;
            if (p[0].equals("goods")) {
                title = g.name;
                body = g.subtitle + "<br>售价 ¥" + g.price + "，原价 ¥" + g.super_price;
            } else if (p[0].equals("spec")) {
                title = "规格参数";
                body = "品名：" + g.name + "<br>规格：" + g.speci + "<br>品牌：" + brandName(g.brand) + "<br>分类：" + cat;
            }
        }
        return title == null ? null : "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + title + "</title></head><body><h3>" + title + "</h3><p>" + body + "</p></body></html>";
    }

    // ---------- helpers ----------

    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg, null, false, false);
            this.code = code;
        }
    }

    private static Fail fail(String msg) {
        return new Fail(0, msg);
    }

    private static User need(User u) {
        if (u == null) throw new Fail(3, "请先登录");
        return u;
    }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    private static String req(Map<String, String> q, String key, String msg) {
        String v = q.get(key);
        if (v == null || v.trim().isEmpty()) throw fail(msg);
        return v.trim();
    }

    private static String opt(Map<String, String> q, String key) {
        return q.get(key) == null ? "" : q.get(key);
    }

    private static String mobile(String s) {
        if (s == null || !s.matches("1\\d{10}")) throw fail("请输入正确的手机号");
        return s;
    }

    private static String password(String s) {
        if (s == null || s.length() < 6 || s.contains(" ")) throw fail("密码至少6位且不能包含空格");
        return s;
    }

    private static int num(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static long cents(String s) {
        return new BigDecimal(s.trim()).movePointRight(2).setScale(0, RoundingMode.HALF_UP).longValue();
    }

    private static Long money(String s) {
        try {
            return cents(s);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String yuan(long cents) {
        return String.format("%d.%02d", cents / 100, Math.abs(cents % 100));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String today() {
        return now().substring(0, 10);
    }

    private String hex(int bytes) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < bytes; i++) b.append(String.format("%02x", random.nextInt(256)));
        return b.toString();
    }

    private static Set<String> split(String s) {
        Set<String> r = new LinkedHashSet<>();
        if (s != null) for (String x : s.split(",")) if (!x.trim().isEmpty()) r.add(x.trim());
        return r;
    }

    private static <T> List<T> reversed(List<T> l) {
        List<T> r = new ArrayList<>(l);
        Collections.reverse(r);
        return r;
    }

    private static <T> List<T> page(List<T> all, Map<String, String> q) {
        int from = (Math.max(1, num(q.get("page"), 1)) - 1) * 10;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + 10)));
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static JsonObject find(List<JsonObject> l, String id) {
        for (JsonObject o : l) if (str(o, "id").equals(id)) return o;
        return null;
    }

    private static double[] point(String lat, String lng) {
        try {
            return new double[]{Double.parseDouble(lat), Double.parseDouble(lng)};
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static double km(double[] p, Supplier s) {
        double x = (s.lng - p[1]) * Math.cos(Math.toRadians((s.lat + p[0]) / 2)), y = s.lat - p[0];
        return 111.2 * Math.sqrt(x * x + y * y);
    }

    private static boolean sameCity(String a, String b) {
        return a != null && b != null && !a.isEmpty() && a.replaceAll("市$", "").equals(b.replaceAll("市$", ""));
    }
}
