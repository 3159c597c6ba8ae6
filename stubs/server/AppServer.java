/*
 * Stand-in for the app's own server (the bill/V4 API that app.network.TimiApiClient talks to),
 * which can't be had. It runs on loopback, keeps everything in memory (users, the SMS codes it
 * issued, auth tokens, books, bills, categories, budgets, config) and answers from that, for the
 * endpoints the account and sync code calls. Nothing is sent anywhere: an "SMS" only lands in
 * lastCode(mobile), an e-mail link only in confirmEmail(email).
 * The store (store/list, store/products, store/purchases, store/orders) sells three products (the
 * third is the bill import service); an Alipay or WeChat order stays unpaid (status 0) unless a test
 * has called setPaymentsSucceed(true), which stands for the payment platform reporting each new
 * order paid; credits are always short. GET store/purchases answers what the user bought.
 * The wish box (wish, wish/list, wish/{id}, wish/records) keeps wishes per user; wish/buy and
 * wish/redeem go to WealthServer.pay / redeem, so a deposit stays unpaid unless a test set it paid;
 * both keep a trade record, and a wish whose saved amount meets its target is reached.
 * Also kept per user: the exports (export: the two zipped CSVs and the e-mail, mailed nowhere), the
 * bill import (upload/bill: a WeChat or Alipay CSV becomes a new book with its bills), the credit
 * tasks collected (user/credit), the bound WeChat and the withdrawable cash (user/wechat,
 * user/withdraw) and the wish box holdings (bank/assets). The update check (update.url, v2/check)
 * offers the latest version and its download address (setLatestVersion) when it is newer than the
 * one asking, else answers 已是最新版本. upload/token signs a Qiniu-style upload token, and a
 * Qiniu form upload to "/" (qiniu.up.host) keeps the file under its key.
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
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.LockSupport;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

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
    /** The files of the Qiniu form uploads, by key. */
    private final Map<String, byte[]> uploads = new HashMap<>();
    /** Signs the upload tokens (a new one each run). */
    private final byte[] uploadSecret = new byte[20];
    private static volatile boolean paymentsSucceed;
    private static volatile long delayMillis;
    private static volatile String latestVersion, latestUrl;

    private static final class Account {
        final long id;
        String mobile, email, password, name, nickname, remark, birthday, imgUrl, sns;
        int sex;
        boolean mobileVerify, emailVerify;
        final Map<Long, JsonObject> books = new LinkedHashMap<>(); // by globalId
        final Map<Long, JsonObject> items = new LinkedHashMap<>(); // by globalId
        JsonArray income = new JsonArray();
        JsonArray expend = new JsonArray();
        final Map<Long, JsonElement> budgets = new LinkedHashMap<>(); // book_id -> budget list
        final Map<Long, Long> expires = new HashMap<>(); // product_id -> expire_time of a paid product
        final List<JsonObject> orders = new ArrayList<>(); // newest first
        final List<JsonObject> wishes = new ArrayList<>(); // ResponseWish, oldest first
        final List<JsonObject> wishRecords = new ArrayList<>(); // ResponseWishRecord, newest first
        final List<Integer> tasks = new ArrayList<>(); // the credit tasks collected, one entry each time
        long cash; // withdrawable, in fen: what the collected tasks earned less what was withdrawn
        String wechat; // nickname of the WeChat account bound for withdrawals
        boolean nameChanged;
        final List<JsonObject> exports = new ArrayList<>(); // the e-mail and the two files of each export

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
        RANDOM.nextBytes(uploadSecret);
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
        System.setProperty("update.url", shared.baseUrl() + "/update/");
        System.setProperty("qiniu.up.host", "127.0.0.1:" + shared.http.getAddress().getPort());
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

    /** From now on each answer leaves this many ms after its request came, as over a slow network (0, the default: at once). */
    public static void setDelay(long millis) {
        delayMillis = millis;
    }

    /** The update check offers this version and its download address to an older app (null, the default: nothing newer). */
    public static void setLatestVersion(String version, String url) {
        latestVersion = version;
        latestUrl = url;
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
        uploads.clear();
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        Object out;
        try {
            LockSupport.parkNanos(delayMillis * 1_000_000);
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/static/")) {
                boolean png = path.endsWith(".png");
                send(ex, 200, png ? "image/png" : "text/html; charset=utf-8",
                        png ? PNG : "<html><body>Ad</body></html>".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String p = path.startsWith(PREFIX) ? path.substring(PREFIX.length()) : path;
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] bytes = readAll(ex.getRequestBody());
            String text = new String(bytes, StandardCharsets.UTF_8);
            JsonElement body = type != null && type.contains("json") && !text.isEmpty()
                    ? JsonParser.parseString(text) : new JsonObject();
            if (type != null && type.startsWith("multipart/form-data")) body = multipart(type, bytes);
            if ("/".equals(path) && "POST".equals(ex.getRequestMethod())) { // a Qiniu form upload (qiniu.up.host)
                JsonObject saved;
                synchronized (this) {
                    saved = keepUpload(body.getAsJsonObject());
                }
                ex.getResponseHeaders().set("X-Reqid", "stand-in-" + System.nanoTime());
                send(ex, 200, "application/json", GSON.toJson(saved).getBytes(StandardCharsets.UTF_8));
                return;
            }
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
                String name = str(b, "username");
                String password = str(b, "passwd");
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
            case "/update/v2/check": // the update check (update.url): the latest version, if newer than the one asking
            case "/update/v2/install": {
                boolean newer = latestVersion != null && compareVersions(latestVersion, q.get("version")) > 0;
                JsonObject r = single("status", newer ? 10000 : 10002);
                r.addProperty("message", newer ? "发现新版本" : "已是最新版本");
                JsonObject data = new JsonObject();
                data.addProperty("version", newer ? latestVersion : q.get("version"));
                if (newer) data.addProperty("url", latestUrl);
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
                if (b.has("name")) {
                    a.name = str(b, "name");
                    a.nameChanged = true;
                }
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
                int page = (int) num(b, "page");
                int size = b.has("size") ? (int) num(b, "size") : 1000;
                List<JsonObject> all = new ArrayList<>();
                for (JsonObject item : a.items.values()) if (num(item, "bookId") == bookId) all.add(item);
                int from = Math.min(page * size, all.size());
                int to = Math.min(from + size, all.size());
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
            case "store/purchases": // GET: what the user bought; POST: an order for product_id, period (month, year, year3) and channel
                if (get) return storePurchases(a);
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
                    if (num(w, "status") == 0 && w.get("currentAmount").getAsDouble() >= w.get("targetAmount").getAsDouble()) {
                        w.addProperty("status", 1); // reached
                    }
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
            case "wish/redeem": { // withdraws from the wallet product at WealthServer, kept as a trade record out
                JsonObject out;
                try {
                    out = WealthServer.start().redeem(str(b, "productId"), str(b, "amount"));
                } catch (RuntimeException e) {
                    throw new Refused(400, e.getMessage());
                }
                JsonObject rec = single("wishId", 0);
                rec.addProperty("createTime", tick());
                rec.addProperty("status", 1);
                rec.addProperty("amount", out.get("amount").getAsDouble());
                rec.addProperty("orderId", str(out, "bankcard_id"));
                rec.addProperty("desc", "取出");
                rec.addProperty("userId", a.id);
                rec.addProperty("cashFlow", 1);
                a.wishRecords.add(0, rec);
                return out;
            }
            case "guihua/token": { // the wealth module's session for this user
                JsonObject r = new JsonObject();
                r.addProperty("access_token", "gh-access-" + a.id);
                r.addProperty("refresh_token", "gh-refresh-" + a.id);
                return r;
            }
            case "debug": // BackupManager's backup upload: taken and dropped
                return new JsonObject();
            case "export": { // the two zipped CSVs (month bills, balances) and the address they go to
                String email = str(b, "email");
                if (email == null || !email.contains("@")) throw new Refused(400, "请输入有效的邮箱地址");
                JsonArray files = b.has("filename") ? b.getAsJsonArray("filename") : new JsonArray();
                if (files.size() != 2) throw new Refused(400, "导出文件不完整");
                JsonObject export = new JsonObject();
                export.addProperty("email", email);
                export.add("files", files.deepCopy());
                export.addProperty("time", tick());
                a.exports.add(export);
                JsonObject r = new JsonObject();
                r.addProperty("message", "账本已发送至" + email);
                return r;
            }
            case "upload/bill":
                return importBills(a, b);
            case "upload/token": { // a Qiniu-style token for this key: access key, signature, encoded put policy
                String key = b.has("key") ? str(b, "key") : q.get("key");
                if (key == null || key.isEmpty()) throw new Refused(400, "缺少文件名");
                JsonObject policy = new JsonObject();
                policy.addProperty("scope", "timi:" + key);
                policy.addProperty("deadline", System.currentTimeMillis() / 1000 + 3600);
                String encoded = Base64.getUrlEncoder().encodeToString(GSON.toJson(policy).getBytes(StandardCharsets.UTF_8));
                JsonObject r = new JsonObject();
                r.addProperty("token", "u" + a.id + ":" + sign(encoded) + ":" + encoded);
                return r;
            }
            case "user/credit": { // the ids of the tasks collected, one entry each time
                JsonArray data = new JsonArray();
                for (int task : a.tasks) data.add(task);
                JsonObject r = new JsonObject();
                r.add("data", data);
                return r;
            }
            case "user/credit/shop": {
                JsonObject r = new JsonObject();
                r.addProperty("title", "她币商城（" + credits(a) * 10 + " 她币）");
                r.addProperty("img", baseUrl() + "/static/credit-shop.png");
                r.addProperty("url", baseUrl() + "/static/credit-shop.html?user=" + a.id);
                r.addProperty("alert", "");
                return r;
            }
            case "user/wechat": // GET: the bound WeChat and the cash; POST ?code=: binds the account of that authorization
                if (!get) {
                    String code = q.get("code");
                    if (code == null || code.isEmpty()) throw new Refused(400, "微信授权失败");
                    a.wechat = "微信用户" + code.substring(Math.max(0, code.length() - 4));
                }
                return wechatJson(a);
            case "user/withdraw": { // the WeChat withdrawal: all the cash held, or the amount asked (fen) if that is held
                if (a.wechat == null) throw new Refused(400, "请先授权微信账号");
                long amount = q.containsKey("amount") ? Long.parseLong(q.get("amount")) : a.cash;
                if (amount <= 0 || amount > a.cash) throw new Refused(400, "提现金额超出余额");
                a.cash -= amount;
                return wechatJson(a);
            }
            case "bank/assets": { // what the user holds in the wish box's wallet product (ResponseBankAssets in "data")
                double held = 0;
                for (JsonObject rec : a.wishRecords) held += (num(rec, "cashFlow") == 0 ? 1 : -1) * rec.get("amount").getAsDouble();
                JsonObject data = new JsonObject();
                data.addProperty("total_inv_amt", String.format("%.2f", held));
                data.addProperty("cur_income", "0.00");
                data.addProperty("total_income", "0.00");
                data.addProperty("sign_flag", a.wishRecords.isEmpty() ? "N" : "Y");
                JsonObject r = new JsonObject();
                r.add("data", data);
                return r;
            }
            default:
        }
        if (!get && p.matches("user/credit/\\d+")) { // collects a task's credits (and as much cash in fen)
            int task = Integer.parseInt(p.substring(12));
            Integer credit = TASK_CREDITS.get(task);
            if (credit == null) throw new Refused(400, "任务不存在");
            if (task != 7 && task != 9 && a.tasks.contains(task)) throw new Refused(400, "任务已完成");
            if (task == 1 && !a.mobileVerify) throw new Refused(400, "请先绑定手机号");
            a.tasks.add(task);
            a.cash += credit;
            return new JsonObject();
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
            {"2", "高级记账会员", "多账本、预算与报表全部开放", "1800", "900", "18000", "9000", "54000", "18000"},
            {"3", "账单导入", "导入微信、支付宝账单到新账本", "600", "300", "6000", "3000", "18000", "6000"}};

    /** Credits of each task the app collects (MyCreditActivity's tasks, AccountingActivity's daily and milestone tasks). */
    private static final Map<Integer, Integer> TASK_CREDITS = new HashMap<>();

    static {
        int[][] credits = {{1, 10}, {2, 10}, {3, 10}, {5, 50}, {6, 2}, {7, 1}, {8, 10}, {9, 1}, {11, 10}, {12, 20},
                {13, 30}, {14, 50}, {15, 10}, {16, 10}, {17, 10}, {18, 20}, {19, 20}, {20, 20}, {21, 30}, {22, 30},
                {23, 30}, {24, 50}, {25, 50}};
        for (int[] c : credits) TASK_CREDITS.put(c[0], c[1]);
    }

    private static long credits(Account a) {
        long sum = 0;
        for (int task : a.tasks) sum += TASK_CREDITS.get(task);
        return sum;
    }

    private static JsonObject wechatJson(Account a) {
        JsonObject r = new JsonObject();
        r.addProperty("nickname", a.wechat);
        r.addProperty("avatar", (String) null);
        r.addProperty("amount", a.cash);
        return r;
    }

    /** GET store/purchases: the products the user bought, with their expiry. */
    private static JsonObject storePurchases(Account a) {
        JsonArray bought = new JsonArray();
        for (JsonElement e : storeProducts(a).getAsJsonArray("data")) {
            if (num(e.getAsJsonObject(), "is_purchased") == 1) bought.add(e);
        }
        JsonObject r = new JsonObject();
        r.add("data", bought);
        return r;
    }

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
        if ("credits".equals(channel)) { // credits buy nothing here: always short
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

    // ---- uploads ----

    /** The parts of a multipart/form-data body: a text part as a string, file parts as {filename, data (base64)} in an array under their name. */
    private static JsonObject multipart(String contentType, byte[] body) {
        JsonObject out = new JsonObject();
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            int next = indexOf(body, delimiter, start);
            int headEnd = indexOf(body, blank, start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headEnd + blank.length, next - 2); // less the CRLF before the boundary
            String name = headerParam(head, "name");
            String filename = headerParam(head, "filename");
            if (filename == null) {
                out.addProperty(name, new String(data, StandardCharsets.UTF_8));
            } else {
                JsonObject file = new JsonObject();
                file.addProperty("filename", filename);
                file.addProperty("data", Base64.getEncoder().encodeToString(data));
                if (!out.has(name)) out.add(name, new JsonArray());
                out.getAsJsonArray(name).add(file);
            }
            at = next;
        }
        return out;
    }

    private static String headerParam(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] in, byte[] what, int from) {
        for (int i = from; i <= in.length - what.length; i++) {
            int j = 0;
            while (j < what.length && in[i + j] == what[j]) j++;
            if (j == what.length) return i;
        }
        return -1;
    }

    private String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(uploadSecret, "HmacSHA1"));
            return Base64.getUrlEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A Qiniu form upload (token, key, file): the file is kept under its key if the token is one upload/token signed for that key. */
    private JsonObject keepUpload(JsonObject b) {
        String[] token = String.valueOf(str(b, "token")).split(":");
        if (token.length != 3 || !sign(token[2]).equals(token[1])) throw new Refused(401, "bad token");
        JsonObject policy = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(token[2]), StandardCharsets.UTF_8)).getAsJsonObject();
        String key = str(b, "key");
        if (key == null || !("timi:" + key).equals(str(policy, "scope"))) throw new Refused(403, "key doesn't match token");
        if (!b.has("file")) throw new Refused(400, "file is empty");
        byte[] data = Base64.getDecoder().decode(str(b.getAsJsonArray("file").get(0).getAsJsonObject(), "data"));
        uploads.put(key, data);
        JsonObject r = new JsonObject();
        r.addProperty("key", key);
        r.addProperty("hash", Integer.toHexString(Arrays.hashCode(data)));
        return r;
    }

    /** The bytes of the file last uploaded under this key, or null. */
    public static byte[] upload(String key) {
        AppServer s = shared;
        if (s == null) return null;
        synchronized (s) {
            return s.uploads.get(key);
        }
    }

    /**
     * upload/bill: the bill file that WeChat or Alipay exports (a CSV, or a zip holding it) becomes
     * a new book named bookName with one bill per income or expense row, for the next sync to bring
     * down. It needs the import service (product 3) unexpired.
     */
    private JsonObject importBills(Account a, JsonObject b) {
        Long expire = a.expires.get(3L);
        if (expire == null || expire < System.currentTimeMillis()) throw new Refused(400, "您未购买账单导入服务");
        if (!"wechat".equals(str(b, "type")) && !"alipay".equals(str(b, "type"))) throw new Refused(400, "请选择账单来源");
        String bookName = required(b, "bookName", "请填写账本名称");
        if (!b.has("uploadFile")) throw new Refused(400, "请选择要上传的账单文件");
        byte[] raw = Base64.getDecoder().decode(str(b.getAsJsonArray("uploadFile").get(0).getAsJsonObject(), "data"));
        List<List<String>> rows = csv(billText(raw));
        int h = 0;
        while (h < rows.size() && !rows.get(h).contains("收/支")) h++; // the lines above the header are the export's summary
        if (h == rows.size()) throw new Refused(400, "账单文件格式不正确");
        List<String> head = rows.get(h);
        int time = column(head, "交易时间", "交易创建时间");
        int flow = head.indexOf("收/支");
        int money = column(head, "金额(元)", "金额（元）", "金额");
        int party = column(head, "交易对方");
        int goods = column(head, "商品", "商品名称", "商品说明");
        if (time < 0 || money < 0) throw new Refused(400, "账单文件格式不正确");
        long now = tick();
        JsonObject book = single("bookId", nextBookId++);
        book.addProperty("globalId", globalId(a, now));
        book.addProperty("bookName", bookName);
        book.addProperty("bookCreate", now);
        book.addProperty("bookType", 0);
        book.addProperty("budgetTimeDay", 1);
        book.addProperty("currency", "CNY"); // both platforms bill in yuan
        book.addProperty("exchange_rate", "1.0000");
        book.addProperty("isDelete", 0);
        book.addProperty("updateTime", now);
        List<JsonObject> bills = new ArrayList<>();
        for (List<String> row : rows.subList(h + 1, rows.size())) {
            if (row.size() <= Math.max(Math.max(time, flow), money)) continue;
            boolean expense = "支出".equals(row.get(flow));
            if (!expense && !"收入".equals(row.get(flow))) continue; // neither: a transfer between own accounts
            long created;
            try {
                created = new java.text.SimpleDateFormat(row.get(time).contains("/") ? "yyyy/MM/dd HH:mm" : "yyyy-MM-dd HH:mm").parse(row.get(time)).getTime();
            } catch (java.text.ParseException e) {
                continue;
            }
            JsonObject item = single("itemId", nextItemId++);
            item.addProperty("globalId", globalId(a, created));
            item.addProperty("bookId", num(book, "bookId"));
            item.addProperty("itemMoney", Double.parseDouble(row.get(money).replaceAll("[^0-9.]", "")));
            item.addProperty("itemType", expense ? 1 : 0); // the default categories "一般": expense 1, income 0
            item.addProperty("itemTypeName", "一般");
            item.addProperty("itemCreate", created);
            item.addProperty("remark", ((party < 0 ? "" : row.get(party)) + " " + (goods < 0 || goods >= row.size() ? "" : row.get(goods))).trim());
            item.addProperty("isCustom", 1);
            item.addProperty("isDelete", 0);
            item.addProperty("updateTime", tick());
            bills.add(item);
        }
        if (bills.isEmpty()) throw new Refused(400, "账单文件中没有收支记录");
        a.books.put(num(book, "globalId"), book);
        for (JsonObject item : bills) a.items.put(num(item, "globalId"), item);
        return single("success", true);
    }

    /** An id as the app's TimeIdGenerator makes them: time since 2012 above bit 23, the user in bits 12-22, a sequence below. */
    private long globalId(Account a, long time) {
        return Math.max(0, time - 1325376000000L) << 23 | (a.id % 2048) << 12 | nextItemId++ % 4096;
    }

    /** The text of the bill file: the first entry of a zip, UTF-8 (WeChat) or else GBK (Alipay). */
    private static String billText(byte[] raw) {
        if (raw.length > 1 && raw[0] == 'P' && raw[1] == 'K') {
            try (ZipInputStream zip = new ZipInputStream(new java.io.ByteArrayInputStream(raw))) {
                ZipEntry entry = zip.getNextEntry();
                raw = entry == null ? new byte[0] : readAll(zip);
            } catch (IOException | RuntimeException e) {
                throw new Refused(400, "无法解压账单文件，请确认密码");
            }
        }
        try {
            return StandardCharsets.UTF_8.newDecoder().decode(java.nio.ByteBuffer.wrap(raw)).toString().replace("\uFEFF", "");
        } catch (java.nio.charset.CharacterCodingException e) {
            return new String(raw, java.nio.charset.Charset.forName("GBK"));
        }
    }

    /** CSV rows with quoted fields; each field trimmed (the platforms pad with tabs). */
    private static List<List<String>> csv(String text) {
        List<List<String>> rows = new ArrayList<>();
        List<String> row = new ArrayList<>();
        StringBuilder field = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (quoted) {
                if (c == '"' && i + 1 < text.length() && text.charAt(i + 1) == '"') field.append(text.charAt(++i));
                else if (c == '"') quoted = false;
                else field.append(c);
            } else if (c == '"') {
                quoted = true;
            } else if (c == ',' || c == '\n') {
                row.add(field.toString().trim());
                field.setLength(0);
                if (c == '\n') {
                    rows.add(row);
                    row = new ArrayList<>();
                }
            } else if (c != '\r') {
                field.append(c);
            }
        }
        row.add(field.toString().trim());
        rows.add(row);
        return rows;
    }

    private static int column(List<String> head, String... names) {
        for (String name : names) if (head.contains(name)) return head.indexOf(name);
        return -1;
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

    /** Compares dotted version names number by number ("1.10.0" is newer than "1.9.2"); a missing number counts as 0. */
    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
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
        u.addProperty("credits", credits(a));
        u.addProperty("imgUrl", a.imgUrl);
        u.addProperty("userType", a.sns == null ? 0 : Integer.parseInt(a.sns.substring(0, a.sns.indexOf(':')))); // 1 Weibo, 2 WeChat, 3 QQ
        u.addProperty("isNameChange", a.nameChanged ? 1 : 0);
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
