/*
 * Stand-in for the app's own server (the bill/V4 API that app.network.TimiApiClient talks to),
 * which can't be had. It runs on loopback, keeps everything in memory (users, the SMS codes it
 * issued, auth tokens, books, bills, categories, budgets, config) and answers from that, for the
 * endpoints the account and sync code calls. Nothing is sent anywhere: an "SMS" only lands in
 * lastCode(mobile), an e-mail link only in confirmEmail(email).
 * The store (store/list, store/products, store/purchases, store/orders) sells two products; an
 * Alipay or WeChat order stays unpaid (status 0) unless a test has called setPaymentsSucceed(true),
 * which stands for the payment platform reporting each new order paid; credits are always short.
 * The wish box (wish, wish/list, wish/{id}, wish/records) keeps wishes per user; wish/buy and
 * wish/redeem go to WealthServer.pay / redeem, so a deposit stays unpaid unless a test set it paid.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class AppServer {
    private static final String PREFIX = "/bill/V4/";
    private static final String TOKEN_HEADER = "Auth-Token"; // NetworkInterface.HEADER_TOKEN
    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
    private static AppServer shared;

    /** What GET config answers (all values are strings, as ResponseConfig has them); a test may change it. */
    public final JsonObject config = new JsonObject();
    /** The app's own ads that GET book/ad answers (ResponseAd fields); a test may change the list. */
    public final JsonArray ads = new JsonArray();
    /** The message centre's messages, as notification/list answers them. */
    private final JsonArray news = new JsonArray();
    /** The number the carrier reports behind a one-tap (user/local_login) token; a test may change it. */
    public volatile String quickLoginMobile = "13900000000";

    private final HttpServer http;
    private final Map<Long, Account> users = new LinkedHashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();   // mobile -> code not used yet
    private final Map<String, String> issued = new HashMap<>();  // mobile -> last code sent
    private long nextUserId = 10001, nextBookId = 1, nextItemId = 1, lastTime;
    private static volatile boolean paymentsSucceed;

    private static final class Account {
        final long id;
        String mobile, email, password, name, nickname, remark, birthday, imgUrl, sns;
        int sex;
        boolean mobileVerify, emailVerify;
        final Map<Long, JsonObject> books = new LinkedHashMap<>(); // by globalId
        final Map<Long, JsonObject> items = new LinkedHashMap<>(); // by globalId
        JsonArray income = new JsonArray(), expend = new JsonArray();
        final Map<Long, JsonElement> budgets = new LinkedHashMap<>(); // book_id -> budget list
        final Map<Long, Long> expires = new HashMap<>(); // product_id -> expire_time of a paid product
        final List<JsonObject> orders = new ArrayList<>(); // newest first
        final List<JsonObject> wishes = new ArrayList<>(); // ResponseWish, oldest first
        final List<JsonObject> wishRecords = new ArrayList<>(); // ResponseWishRecord, newest first

        Account(long id) {
            this.id = id;
        }
    }

    /** A refusal: answered with this HTTP status and a ResponseError body carrying the message. */
    private static final class Refused extends RuntimeException {
        final int status;
        Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private AppServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "app-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::handle);
        http.start();
        String[][] defaults = {{"isShare", "0"}, {"showType", "0"}, {"bonusRate", "0"}, {"shareRate", "0"},
                {"upload", ""}, {"loadAdOrder", ""}, {"debug", "0"}, {"ShowScreenAd", "1"},
                {"ShowScreenAd_v1", "1"}, {"isThirdAd", "0"}};
        for (String[] kv : defaults) config.addProperty(kv[0], kv[1]);
        for (int location : new int[]{0, 1, 2, 4}) {
            JsonObject ad = new JsonObject();
            ad.addProperty("id", location + 1);
            ad.addProperty("title", "Ad " + location);
            ad.addProperty("subTitle", "An ad of the app's own server");
            ad.addProperty("image", baseUrl() + "/static/ad" + location + ".png");
            ad.addProperty("link", baseUrl() + "/static/ad" + location + ".html");
            ad.addProperty("linkLabel", "Open");
            ad.addProperty("location", location);
            ad.addProperty("creative_id", "c" + location);
            ads.add(ad);
        }
    }

    /** Starts the one server of this JVM (once) and points the client at it through timi.api.base. */
    public static synchronized AppServer start() {
        if (shared == null) {
            try {
                shared = new AppServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("timi.api.base", shared.baseUrl());
        return shared;
    }

    public static synchronized void stop() {
        if (shared != null) {
            shared.http.stop(0);
            shared = null;
        }
    }

    /** e.g. "http://127.0.0.1:40123", the value timi.api.base takes. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The last SMS code issued to this mobile (as the SMS would reach the person), or null. */
    public static String lastCode(String mobile) {
        AppServer s = shared;
        if (s == null) return null;
        synchronized (s) {
            return s.issued.get(mobile);
        }
    }

    /** The link of the verification mail is followed: the account bound to this e-mail is verified. */
    public static void confirmEmail(String email) {
        AppServer s = shared;
        if (s == null) return;
        synchronized (s) {
            Account a = s.find(null, email);
            if (a != null) a.emailVerify = true;
        }
    }

    /** From now on each new Alipay / WeChat store order is reported paid (true) or stays unpaid (false, the default). */
    public static void setPaymentsSucceed(boolean succeed) {
        paymentsSucceed = succeed;
    }

    /** A message is pushed to the message centre: notification/list answers it from now on. */
    public static void pushNews(String title, String url) {
        AppServer s = start();
        synchronized (s) {
            JsonObject n = new JsonObject();
            n.addProperty("id", s.news.size() + 1);
            n.addProperty("publish_time", System.currentTimeMillis());
            n.addProperty("title", title);
            n.addProperty("url", url);
            n.addProperty("category", "通知");
            n.addProperty("type", 1);
            s.news.add(n);
        }
    }

    /** Forgets every user, token, code and record (config and ads stay). */
    public synchronized void reset() {
        users.clear();
        tokens.clear();
        codes.clear();
        issued.clear();
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        Object out;
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/static/")) {
                boolean png = path.endsWith(".png");
                send(ex, 200, png ? "image/png" : "text/html; charset=utf-8",
                        png ? PNG : "<html><body>Ad</body></html>".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String p = path.startsWith(PREFIX) ? path.substring(PREFIX.length()) : path;
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            String text = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            JsonElement body = type != null && type.contains("json") && !text.isEmpty()
                    ? JsonParser.parseString(text) : new JsonObject();
            String token = ex.getRequestHeaders().getFirst(TOKEN_HEADER);
            if (token != null && token.length() > 1 && Character.isDigit(token.charAt(0)) && token.charAt(1) == ':') {
                token = token.substring(2); // TimiApiClient.prefixWithType adds "1:", "2:" or "3:"
            }
            synchronized (this) {
                out = route(ex.getRequestMethod(), p, query(ex.getRequestURI().getRawQuery()), body, token);
            }
        } catch (Refused r) {
            status = r.status;
            out = error(r.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            out = error(String.valueOf(e));
        }
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-store"); // the client has an OkHttp cache
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bos.write(buf, 0, n);
        return bos.toByteArray();
    }

    /** The pairs of a query string or form body (WealthServer reads both through it). */
    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            try {
                q.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException | IllegalArgumentException ignored) {
            }
        }
        return q;
    }

    private static JsonObject error(String message) {
        JsonObject e = new JsonObject();
        e.addProperty("result", false);
        e.addProperty("message", message);
        return e;
    }

    // ---- routes ----

    private Object route(String method, String p, Map<String, String> q, JsonElement raw, String token) {
        JsonObject b = raw.isJsonObject() ? raw.getAsJsonObject() : new JsonObject();
        boolean get = "GET".equals(method);
        switch (p) {
            case "user/verifyCode": {
                String mobile = required(b, "mobile", "手机号不能为空");
                if (num(b, "type") == 2 && find(mobile, null) == null) throw new Refused(400, "该手机号未注册");
                String code = String.format("%04d", RANDOM.nextInt(10000)); // the app's code fields take 4 digits
                codes.put(mobile, code);
                issued.put(mobile, code);
                return new JsonObject();
            }
            case "user/quick_login": { // SMS code login; a new mobile is registered on the way
                String mobile = required(b, "mobile", "手机号不能为空");
                useCode(mobile, str(b, "code"));
                Account a = find(mobile, null);
                boolean register = a == null;
                if (register) a = newAccount(mobile);
                return login(a, register);
            }
            case "user/regist": {
                String mobile = str(b, "mobile") != null ? str(b, "mobile") : required(b, "username", "手机号不能为空");
                String password = str(b, "password") != null ? str(b, "password") : str(b, "passwd");
                checkPassword(password);
                if (find(mobile, null) != null) throw new Refused(400, "该手机号已注册");
                useCode(mobile, str(b, "code"));
                Account a = newAccount(mobile);
                a.password = password;
                return login(a, true);
            }
            case "user/local_login": { // one-tap login: the carrier vouches for the SIM's number
                required(b, "loginToken", "一键登录失败");
                Account a = find(quickLoginMobile, null);
                boolean register = a == null;
                if (register) a = newAccount(quickLoginMobile);
                return login(a, register);
            }
            case "user/loginSNS": { // QQ / WeChat / Weibo: the account is the one of that uid
                String sns = num(b, "type") + ":" + required(b, "uid", "第三方授权失败");
                Account a = null;
                for (Account u : users.values()) if (sns.equals(u.sns)) a = u;
                boolean register = a == null;
                if (register) {
                    a = newAccount(null);
                    a.sns = sns;
                }
                return login(a, register);
            }
            case "user/login": {
                String name = str(b, "username"), password = str(b, "passwd");
                Account a = name == null ? null : find(name, name);
                if (a == null || a.password == null || !a.password.equals(password)) {
                    throw new Refused(400, "用户名或密码错误");
                }
                return login(a, false);
            }
            case "user/mobileResetPassword": {
                String mobile = required(b, "mobile", "手机号不能为空");
                Account a = find(mobile, null);
                if (a == null) throw new Refused(400, "该手机号未注册");
                checkPassword(str(b, "password"));
                useCode(mobile, str(b, "code"));
                a.password = str(b, "password");
                return new JsonObject();
            }
            case "user/emailResetPassword": {
                if (find(null, str(b, "email")) == null) throw new Refused(400, "该邮箱未绑定");
                JsonObject r = new JsonObject();
                r.addProperty("message", "重置密码的邮件已发送");
                return r;
            }
            case "config":
                return config.deepCopy();
            case "book/ad":
                return ads.deepCopy();
            case "notification/new":
                return single("new_count", 0);
            case "notification/list": {
                long since = Long.parseLong(q.getOrDefault("since_id", "0"));
                JsonArray data = new JsonArray();
                for (int i = 0; i < news.size(); i++) {
                    if (news.get(i).getAsJsonObject().get("id").getAsLong() > since) data.add(news.get(i));
                }
                JsonObject r = new JsonObject();
                r.add("data", data);
                return r;
            }
            case "new/since": {
                JsonObject r = single("notice", 0);
                r.addProperty("welfare", 0);
                r.addProperty("product", 0);
                r.add("data", r.deepCopy());
                return r;
            }
            default:
        }
        Long uid = token == null ? null : tokens.get(token);
        Account a = uid == null ? null : users.get(uid);
        if ("store/list".equals(p)) return storeWelfares();
        if ("store/products".equals(p)) return storeProducts(a); // also shown before login
        if (a == null) throw new Refused(401, "登录信息失效,请重新登录");
        switch (p) {
            case "user/loginID":
                tokens.remove(token);
                return login(a, false);
            case "user/logout":
                tokens.remove(token);
                return new JsonObject();
            case "user/info":
                if (get) return userJson(a);
                if (b.has("name")) a.name = str(b, "name");
                if (b.has("nickname")) a.nickname = str(b, "nickname");
                if (b.has("remark")) a.remark = str(b, "remark");
                if (b.has("sex")) a.sex = (int) num(b, "sex");
                if (b.has("birthday")) a.birthday = str(b, "birthday");
                if (b.has("imgUrl")) a.imgUrl = str(b, "imgUrl");
                return new JsonObject();
            case "user/updatePassword": {
                String password = str(b, "new");
                checkPassword(password);
                if (num(b, "type") == 1 && (a.password == null || !a.password.equals(str(b, "old")))) {
                    throw new Refused(400, "原密码错误");
                }
                a.password = password;
                return new JsonObject();
            }
            case "user/verifyMobile": {
                String mobile = required(b, "mobile", "手机号不能为空");
                Account other = find(mobile, null);
                if (other != null && other != a) throw new Refused(400, "该手机号已绑定其他账号");
                useCode(mobile, str(b, "code"));
                a.mobile = mobile;
                a.mobileVerify = true;
                return new JsonObject();
            }
            case "user/verifyEmail": {
                String email = required(b, "email", "邮箱不能为空");
                Account other = find(null, email);
                if (other != null && other != a) throw new Refused(400, "该邮箱已绑定其他账号");
                if (!email.equals(a.email)) a.emailVerify = false; // verified once the mail link is followed
                a.email = email;
                return new JsonObject();
            }
            case "user/close":
                users.remove(a.id);
                tokens.values().removeIf(id -> id == a.id);
                return new JsonObject();
            case "book/list":
                return array(a.books.values());
            case "book/operation":
                return upsert(a, a.books, raw, "bookId");
            case "book/item/operation":
                return upsert(a, a.items, raw, "itemId");
            case "book/item/allList": { // everything changed after sinceTime (0: everything)
                long since = q.containsKey("sinceTime") ? Long.parseLong(q.get("sinceTime")) : 0;
                JsonObject r = new JsonObject();
                r.add("book", array(since(a.books.values(), since)));
                r.add("item", array(since(a.items.values(), since)));
                r.addProperty("end", true);
                r.addProperty("time", Math.max(lastTime, System.currentTimeMillis()));
                return r;
            }
            case "book/item/batchList": { // one page of one book's bills
                long bookId = num(b, "bookId");
                int page = (int) num(b, "page"), size = b.has("size") ? (int) num(b, "size") : 1000;
                List<JsonObject> all = new ArrayList<>();
                for (JsonObject item : a.items.values()) if (num(item, "bookId") == bookId) all.add(item);
                int from = Math.min(page * size, all.size()), to = Math.min(from + size, all.size());
                JsonObject r = new JsonObject();
                r.add("book", new JsonArray());
                r.add("item", array(all.subList(from, to)));
                r.addProperty("end", to >= all.size());
                r.addProperty("time", Math.max(lastTime, System.currentTimeMillis()));
                return r;
            }
            case "book/item/type":
                if (!get) {
                    // an empty list means "not sent" (SyncManager.pushItemTypes), so it keeps the stored one
                    if (b.has("income") && b.get("income").isJsonArray() && b.getAsJsonArray("income").size() > 0) a.income = b.getAsJsonArray("income");
                    if (b.has("expend") && b.get("expend").isJsonArray() && b.getAsJsonArray("expend").size() > 0) a.expend = b.getAsJsonArray("expend");
                    return new JsonObject();
                }
                JsonObject types = new JsonObject();
                types.add("income", a.income.deepCopy());
                types.add("expend", a.expend.deepCopy());
                return types;
            case "book/budget": {
                if (!get) {
                    JsonElement list = b.get("book_budget_list");
                    for (JsonElement e : list != null && list.isJsonArray() ? list.getAsJsonArray() : new JsonArray()) {
                        JsonObject bb = e.getAsJsonObject();
                        a.budgets.put(num(bb, "book_id"), bb.get("budget"));
                    }
                    return new JsonObject();
                }
                JsonArray list = new JsonArray();
                for (Map.Entry<Long, JsonElement> e : a.budgets.entrySet()) {
                    JsonObject bb = single("book_id", e.getKey());
                    bb.add("budget", e.getValue().deepCopy());
                    list.add(bb);
                }
                JsonObject r = new JsonObject();
                r.add("book_budget_list", list);
                return r;
            }
            case "store/purchases": // POST: an order for product_id, period (month, year, year3) and channel
                return purchase(a, b);
            case "store/orders": {
                long product = q.containsKey("product_id") ? Long.parseLong(q.get("product_id")) : 0;
                JsonArray list = new JsonArray();
                for (JsonObject o : a.orders) if (product == 0 || num(o, "product_id") == product) list.add(o.deepCopy());
                JsonObject r = new JsonObject();
                r.add("data", list);
                return r;
            }
            case "wish": { // a new wish: status 0 in progress (1 reached, 2 stopped), nothing saved yet
                JsonObject w = single("id", a.wishes.size() + 1L);
                w.addProperty("name", required(b, "name", "请输入梦想名称"));
                w.addProperty("status", 0);
                w.addProperty("userId", a.id);
                w.addProperty("targetAmount", b.has("targetAmount") ? b.get("targetAmount").getAsDouble() : 0);
                w.addProperty("currentAmount", 0);
                w.addProperty("createTime", tick());
                w.addProperty("updateTime", lastTime);
                w.add("records", new JsonArray());
                a.wishes.add(w);
                return w;
            }
            case "wish/list": { // asked status 1: the wishes in progress, 2: the finished ones, 0: all
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject w : a.wishes) {
                    String asked = q.get("status");
                    if (asked == null || "0".equals(asked) || "1".equals(asked) == (num(w, "status") == 0)) list.add(w);
                }
                JsonObject r = new JsonObject();
                r.add("data", array(list));
                return r;
            }
            case "wish/records": {
                JsonObject r = new JsonObject();
                r.add("data", array(a.wishRecords));
                return r;
            }
            case "wish/buy": { // pays the wealth module's order with its SMS code at WealthServer; unpaid unless it is set paid
                JsonObject order;
                try {
                    order = WealthServer.start().pay(str(b, "uid"), str(b, "code"));
                } catch (RuntimeException e) {
                    throw new Refused(400, e.getMessage());
                }
                double amount = Double.parseDouble(order.get("amount").getAsString());
                long wishId = num(b, "wishId");
                if (wishId > 0 && wishId <= a.wishes.size()) {
                    JsonObject w = a.wishes.get((int) wishId - 1);
                    w.addProperty("currentAmount", w.get("currentAmount").getAsDouble() + amount);
                    w.addProperty("updateTime", tick());
                }
                JsonObject rec = single("wishId", wishId);
                rec.addProperty("createTime", tick());
                rec.addProperty("status", 1);
                rec.addProperty("amount", amount);
                rec.addProperty("orderId", str(order, "uid"));
                rec.addProperty("desc", "存入");
                rec.addProperty("userId", a.id);
                rec.addProperty("cashFlow", 0); // 0 in, else out
                a.wishRecords.add(0, rec);
                if (wishId > 0 && wishId <= a.wishes.size()) a.wishes.get((int) wishId - 1).getAsJsonArray("records").add(rec.deepCopy());
                JsonObject r = rec.deepCopy();
                r.addProperty("id", a.wishRecords.size());
                r.addProperty("amount", (long) amount);
                r.addProperty("orderI", str(order, "uid"));
                return r;
            }
            case "wish/redeem":
                try {
                    return WealthServer.start().redeem(str(b, "productId"), str(b, "amount"));
                } catch (RuntimeException e) {
                    throw new Refused(400, e.getMessage());
                }
            case "guihua/token": { // the wealth module's session for this user
                JsonObject r = new JsonObject();
                r.addProperty("access_token", "gh-access-" + a.id);
                r.addProperty("refresh_token", "gh-refresh-" + a.id);
                return r;
            }
            case "debug": // BackupManager's backup upload: taken and dropped
                return new JsonObject();
            default:
        }
        if (p.matches("wish/\\d+(/stop)?")) {
            long id = Long.parseLong(p.split("/")[1]);
            if (id < 1 || id > a.wishes.size()) throw new Refused(400, "梦想不存在");
            JsonObject w = a.wishes.get((int) id - 1);
            if (p.endsWith("/stop")) w.addProperty("status", 2);
            return w;
        }
        if ("DELETE".equals(method) && p.matches("book/\\d+")) {
            JsonObject book = byId(a.books, "bookId", Long.parseLong(p.substring(5)));
            if (book == null) throw new Refused(400, "账本不存在");
            markDeleted(a, book);
            return single("result", true);
        }
        throw new Refused(404, "服务器不支持此操作");
    }

    // ---- store ----

    /** ResponseStoreProducts fields; prices in fen, extensions in days. */
    private static final String[][] PRODUCTS = {
            // id, name, intro, month, month discount, year, year discount, 3 years, 3 years discount
            {"1", "去广告会员", "开通后不再显示广告", "1200", "600", "12000", "6000", "36000", "12000"},
            {"2", "高级记账会员", "多账本、预算与报表全部开放", "1800", "900", "18000", "9000", "54000", "18000"}};

    private static JsonObject storeWelfares() {
        JsonObject item = single("id", 1);
        item.addProperty("title", "记账攻略");
        item.addProperty("intro", "常见问题与使用技巧");
        item.addProperty("link", "timi://help");
        item.addProperty("action", "去看看");
        JsonObject group = single("welfare_id", 1);
        group.addProperty("title", "会员福利");
        group.addProperty("desc", "会员专享");
        group.addProperty("type", "text_pic");
        group.add("list", new JsonArray());
        group.getAsJsonArray("list").add(item);
        JsonObject r = new JsonObject();
        r.add("data", new JsonArray());
        r.getAsJsonArray("data").add(group);
        return r;
    }

    private static JsonObject storeProducts(Account a) {
        JsonArray list = new JsonArray();
        for (String[] p : PRODUCTS) {
            long id = Long.parseLong(p[0]);
            JsonObject o = single("product_id", id);
            o.addProperty("product_name", p[1]);
            o.addProperty("product_intro", p[2]);
            String[] keys = {"product_month", "product_month_discount", "product_year", "product_year_discount",
                    "product_3year", "product_3year_discount"};
            for (int i = 0; i < keys.length; i++) o.addProperty(keys[i], Integer.parseInt(p[3 + i]));
            for (String period : new String[]{"month", "year", "3year"}) {
                o.addProperty("product_" + period + "_credits", num(o, "product_" + period + "_discount"));
                o.addProperty("product_" + period + "_extension", "month".equals(period) ? 0 : "year".equals(period) ? 30 : 90);
            }
            Long expire = a == null ? null : a.expires.get(id);
            o.addProperty("is_purchased", expire == null ? 0 : 1);
            o.addProperty("expire_time", expire == null ? 0 : expire);
            list.add(o);
        }
        JsonObject r = new JsonObject();
        r.add("data", list);
        return r;
    }

    /** Makes the order; "tn" is what the app hands to the payment SDK (credits: "ok" or a "msg"). */
    private JsonObject purchase(Account a, JsonObject b) {
        long id = num(b, "product_id");
        String period = "month".equals(str(b, "period")) || "year".equals(str(b, "period")) ? str(b, "period") : "3year";
        String channel = str(b, "channel");
        JsonObject product = null;
        for (JsonElement e : storeProducts(a).getAsJsonArray("data")) if (num(e.getAsJsonObject(), "product_id") == id) product = e.getAsJsonObject();
        if (product == null) throw new Refused(400, "商品不存在");
        JsonObject r = new JsonObject();
        if ("credits".equals(channel)) { // the account has 0 credits (userJson)
            r.addProperty("tn", "fail");
            r.addProperty("msg", "她币不足");
            return r;
        }
        if (!"alipay".equals(channel) && !"wechatpay".equals(channel)) throw new Refused(400, "不支持的支付方式");
        long now = System.currentTimeMillis();
        JsonObject order = single("product_id", id);
        order.addProperty("order_code", "S" + now + a.orders.size());
        order.addProperty("order_name", str(product, "product_name"));
        order.addProperty("order_price", num(product, "product_" + period + "_discount"));
        order.addProperty("order_status", paymentsSucceed ? 1 : 0);
        order.addProperty("pay_channel", channel);
        order.addProperty("pay_peroid", period);
        order.addProperty("extend_days", num(product, "product_" + period + "_extension"));
        order.addProperty("create_time", now);
        order.addProperty("update_time", now);
        a.orders.add(0, order);
        if (paymentsSucceed) {
            long days = ("month".equals(period) ? 30 : "year".equals(period) ? 365 : 1095) + num(order, "extend_days");
            a.expires.put(id, Math.max(now, a.expires.getOrDefault(id, 0L)) + days * 86400000L);
        }
        String pay = "out_trade_no=" + str(order, "order_code") + "&total_fee=" + num(order, "order_price");
        r.addProperty("tn", "alipay".equals(channel) ? pay : "weixin%3A%2F%2Fpay%3Fappid%3Dstand-in%26prepayid%3D" + str(order, "order_code"));
        return r;
    }

    // ---- accounts ----

    private Account newAccount(String mobile) {
        Account a = new Account(nextUserId++);
        a.mobile = mobile;
        a.mobileVerify = mobile != null;
        a.nickname = "用户" + (mobile != null ? mobile.substring(Math.max(0, mobile.length() - 4)) : a.id);
        users.put(a.id, a);
        return a;
    }

    private Account find(String mobile, String email) {
        for (Account a : users.values()) {
            if (mobile != null && mobile.equals(a.mobile) || email != null && email.equals(a.email)) return a;
        }
        return null;
    }

    private void useCode(String mobile, String code) {
        if (code == null || !code.equals(codes.get(mobile))) throw new Refused(400, "验证码错误");
        codes.remove(mobile);
    }

    private static void checkPassword(String password) {
        if (password == null || password.length() < 6 || password.length() > 20) throw new Refused(400, "密码必须是6-20位");
    }

    /** A ResponseLogin: a new random auth token, the user and the register flag. */
    private JsonObject login(Account a, boolean register) {
        byte[] raw = new byte[16];
        RANDOM.nextBytes(raw);
        StringBuilder token = new StringBuilder("t");
        for (byte x : raw) token.append(String.format("%02x", x));
        tokens.put(token.toString(), a.id);
        JsonObject r = single("register", register);
        r.addProperty("authToken", token.toString());
        r.add("user", userJson(a));
        return r;
    }

    private static JsonObject userJson(Account a) {
        JsonObject u = single("id", a.id);
        u.addProperty("mobile", a.mobile == null ? "" : a.mobile);
        u.addProperty("name", a.name);
        u.addProperty("email", a.email);
        u.addProperty("hasPassword", a.password == null ? 0 : 1);
        u.addProperty("nickname", a.nickname);
        u.addProperty("remark", a.remark);
        u.addProperty("birthday", a.birthday);
        u.addProperty("sex", a.sex);
        u.addProperty("credits", 0);
        u.addProperty("imgUrl", a.imgUrl);
        u.addProperty("userType", 0);
        u.addProperty("isNameChange", 0);
        u.addProperty("emailVerify", a.emailVerify);
        u.addProperty("mobileVerify", a.mobileVerify);
        u.addProperty("bindGuihua", false);
        return u;
    }

    // ---- books and bills ----

    /**
     * book/operation and book/item/operation: each record (RequestBook / RequestItem) is matched by
     * its globalId (the id the install made), else by the server id, and stored; a new one gets the
     * next server id. The answer lists the stored records in request order, with updateTime set.
     */
    private JsonArray upsert(Account a, Map<Long, JsonObject> store, JsonElement raw, String idField) {
        JsonArray out = new JsonArray();
        if (!raw.isJsonArray()) return out;
        for (JsonElement e : raw.getAsJsonArray()) {
            JsonObject r = e.getAsJsonObject().deepCopy();
            long key = num(r, "globalId");
            JsonObject old = store.get(key);
            if (old == null && num(r, idField) > 0) old = byId(store, idField, num(r, idField));
            if (old != null) {
                key = num(old, "globalId");
                r.addProperty("globalId", key);
                r.addProperty(idField, num(old, idField));
            } else {
                r.addProperty(idField, "bookId".equals(idField) ? nextBookId++ : nextItemId++);
            }
            r.addProperty("updateTime", tick());
            store.put(key, r);
            if ("bookId".equals(idField) && num(r, "isDelete") == 1) markDeleted(a, r);
            out.add(r);
        }
        return out;
    }

    /** A deleted book takes its bills with it, so other installs learn of both. */
    private void markDeleted(Account a, JsonObject book) {
        book.addProperty("isDelete", 1);
        book.addProperty("updateTime", tick());
        for (JsonObject item : a.items.values()) {
            if (num(item, "bookId") == num(book, "bookId") && num(item, "isDelete") == 0) {
                item.addProperty("isDelete", 1);
                item.addProperty("updateTime", tick());
            }
        }
    }

    /** Server update times in ms, strictly rising, so "changed since T" never misses a record. */
    private long tick() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    private static JsonObject byId(Map<Long, JsonObject> store, String idField, long id) {
        for (JsonObject o : store.values()) if (num(o, idField) == id) return o;
        return null;
    }

    private static List<JsonObject> since(Iterable<JsonObject> records, long time) {
        List<JsonObject> out = new ArrayList<>();
        for (Iterator<JsonObject> it = records.iterator(); it.hasNext(); ) {
            JsonObject o = it.next();
            if (num(o, "updateTime") > time) out.add(o);
        }
        return out;
    }

    // ---- JSON helpers ----

    private static JsonArray array(Iterable<JsonObject> records) {
        JsonArray out = new JsonArray();
        for (JsonObject o : records) out.add(o.deepCopy());
        return out;
    }

    private static JsonObject single(String key, Object value) {
        JsonObject o = new JsonObject();
        if (value instanceof Boolean) o.addProperty(key, (Boolean) value);
        else o.addProperty(key, (Number) value);
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String required(JsonObject o, String key, String message) {
        String s = str(o, key);
        if (s == null || s.trim().isEmpty()) throw new Refused(400, message);
        return s;
    }

    private static long num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) return 0;
        try {
            return e.getAsLong();
        } catch (NumberFormatException ex) {
            return (long) e.getAsDouble();
        }
    }
}
