/*
 * Stand-in for the wealth module's payment service (the api/v1 server that
 * com.lanbelio.guihua.webservice.http.GHHttpIService talks to), which can't be had. It runs on
 * loopback and keeps in memory the account, bank cards, orders, the SMS codes it issued and the
 * sxb balance, answering from what it was sent. No money moves and no SMS is sent: a code only
 * lands in lastCode(mobile). A payment with the right code still ends UNPAID (the order stays
 * "unpaid", the answer is a refusal) unless a test's own call setPaymentsSucceed(true) says so.
 * Interest coupons are kept per account mobile; only a test's own giveCoupon hands one out, as a
 * campaign would, and a paid deposit that chose one uses it and starts its rate hike.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class WealthServer {
    private static final String PREFIX = "/api/v1/";
    private static final String SXB = "sxb-wallet";
    /** The annual rate (%) of every product, before a coupon's extra rate. */
    private static final double ANNUAL_RATE = 3.5;
    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
    private static final String[][] BANKS = {{"1", "工商银行", "95588"}, {"2", "建设银行", "95533"}, {"3", "招商银行", "95555"}};
    private static final String[][] DIVISIONS = {{"110000", "北京市"}, {"110100", "北京市"}, {"310000", "上海市"},
            {"310100", "上海市"}, {"440000", "广东省"}, {"440100", "广州市"}, {"440300", "深圳市"}};
    private static volatile boolean paymentsSucceed;
    private static WealthServer shared;

    /** The account's mobile (profile/mine); a code goes to the card's mobile, else to this one. */
    public volatile String mobile = "13900000000";
    /** profile/mine has_identity: the account is opened; a test may set it false. */
    public volatile boolean hasIdentity = true;

    private final HttpServer http;
    private final Map<String, JsonObject> cards = new LinkedHashMap<>();   // uid -> BankCardBean
    private final List<JsonObject> orders = new ArrayList<>();             // SavingOrderBean, oldest first
    private final Map<String, String> codes = new HashMap<>();             // order uid -> code not used yet
    private final Map<String, String> issued = new HashMap<>();            // mobile -> last code sent
    private final Map<String, List<JsonObject>> coupons = new HashMap<>(); // account mobile -> MyCouponBean, oldest first
    private final Map<String, JsonObject> hikes = new HashMap<>();         // account mobile -> HikeInfoBean of the hike in force
    private double balance;
    private int nextId = 1, redemptionsLeft = 3;

    /** A refusal: this HTTP status and a CallBackFailureApiBean body {success:false, errno, messages}. */
    private static final class Refused extends RuntimeException {
        final int status, errno;
        final String key;
        Refused(int status, int errno, String key, String message) {
            super(message);
            this.status = status;
            this.errno = errno;
            this.key = key;
        }
    }

    private WealthServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "wealth-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the one server of this JVM (once) and points the client at it through guihua.api.url. */
    public static synchronized WealthServer start() {
        if (shared == null) {
            try {
                shared = new WealthServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("guihua.api.url", shared.baseUrl() + "/");
        return shared;
    }

    public static synchronized void stop() {
        if (shared != null) {
            shared.http.stop(0);
            shared = null;
        }
    }

    /** e.g. "http://127.0.0.1:40123" (guihua.api.url is this plus "/"). */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Payments with the right SMS code succeed only after a test's own setPaymentsSucceed(true); default false. */
    public static void setPaymentsSucceed(boolean succeed) {
        paymentsSucceed = succeed;
    }

    /** The last SMS code issued to this mobile, or null. */
    public static String lastCode(String mobile) {
        WealthServer s = shared;
        if (s == null) return null;
        synchronized (s) {
            return s.issued.get(mobile);
        }
    }

    /** Forgets cards, orders, codes, coupons, hikes and the balance; payments go back to unpaid. */
    public synchronized void reset() {
        cards.clear();
        orders.clear();
        codes.clear();
        issued.clear();
        coupons.clear();
        hikes.clear();
        balance = 0;
        redemptionsLeft = 3;
        paymentsSucceed = false;
    }

    public synchronized double balance() {
        return balance;
    }

    /** The orders kept (SavingOrderBean JSON), newest first. */
    public synchronized List<JsonObject> orders() {
        List<JsonObject> out = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) out.add(orders.get(i).deepCopy());
        return out;
    }

    /** A bank card as POST bankcards would add it (bankId "1".."3", a city code such as "310100"); returns its uid. */
    public synchronized String addCard(String bankId, String cardNumber, String division, String cardMobile) {
        return saveCard(null, bankId, cardNumber, division, cardMobile).get("uid").getAsString();
    }

    /**
     * Hands the account of this mobile an interest coupon, as a campaign would: valid for days
     * days, for a deposit of at least fulfillAmount, it adds extraRate percent for days days once
     * used. Returns its coupon_id.
     */
    public synchronized String giveCoupon(String toMobile, String name, double extraRate, int days, double fulfillAmount) {
        String id = "cp" + nextId++;
        JsonObject regulation = obj("benefit", obj("deduct_amount", 0, "extra_rate", extraRate, "effective_quota", 50000),
                "usage_requirement_dict", obj("fulfill_amount", fulfillAmount));
        JsonObject coupon = obj("coupon_id", id, "platform", "timi", "name", name,
                "display_product_requirement", "单笔存入满" + fulfillAmount + "元可用", "creation_time", time(0),
                "expire_time", time(days), "status", "W", "outdated", false, "is_effective", true,
                "kind", obj("name", name, "display_text", "加息" + days + "天", "regulation", regulation));
        coupons.computeIfAbsent(toMobile, k -> new ArrayList<>()).add(coupon);
        return id;
    }

    /** Pays a created order with its SMS code, as POST sxb|xinmi/orders/{uid}/pay does (for a caller such as the app's wish/buy). */
    public synchronized JsonObject pay(String orderUid, String smsCode) {
        return payOrder(orderUid, smsCode);
    }

    /** Withdraws to the default card, as POST sxb/redeem does (for a caller such as the app's wish/redeem). */
    public synchronized JsonObject redeem(String productId, String amount) {
        JsonObject card = defaultCard();
        Map<String, String> q = new HashMap<>();
        q.put("product_id", productId);
        q.put("redeem_amount", amount);
        q.put("bankcard_id", card == null ? null : card.get("uid").getAsString());
        return redeem(q);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/static/")) {
            AppServer.send(ex, 200, "image/png", PNG);
            return;
        }
        int status = 200;
        JsonObject out;
        try {
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (auth == null || auth.trim().split(" ").length < 2) throw new Refused(401, 401, "token", "请先登录");
            Map<String, String> q = AppServer.query(ex.getRequestURI().getRawQuery());
            q.putAll(AppServer.query(new String(AppServer.readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
            String p = path.startsWith(PREFIX) ? path.substring(PREFIX.length()) : path;
            synchronized (this) {
                out = new JsonObject();
                out.addProperty("success", true);
                out.add("data", route(ex.getRequestMethod(), p, q));
            }
        } catch (RuntimeException e) {
            Refused r = e instanceof Refused ? (Refused) e : new Refused(500, 500, "server", String.valueOf(e));
            status = r.status;
            out = new JsonObject();
            out.addProperty("success", false);
            out.addProperty("errno", r.errno);
            JsonObject messages = new JsonObject();
            JsonArray list = new JsonArray();
            list.add(r.getMessage());
            messages.add(r.key, list);
            out.add("messages", messages);
        }
        AppServer.send(ex, status, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    // ---- routes ----

    private JsonElement route(String method, String p, Map<String, String> q) {
        boolean post = "POST".equals(method);
        String[] s = p.split("/");
        switch (p) {
            case "profile/mine":
                return obj("user", obj("uid", "u1", "mobile", mobile, "screen_name", mobile, "created_at", time(0)),
                        "has_mobile_phone", true, "has_identity", hasIdentity, "has_sxb_account", hasIdentity,
                        "coupon_count", usableCoupons().size(), "masked_person_name", "*某", "red_packets", 0);
            case "sxb/asset":
                return obj("uid", 1, "hold_amount", balance, "yesterday_profit", 0, "hold_profit", 0, "hike_status", hikeInfo().get("status").getAsString(),
                        "actual_annual_rate", ANNUAL_RATE, "residual_redemption_times", redemptionsLeft,
                        "help_url", baseUrl() + "/static/help.html", "product", sxbProduct());
            case "bankcards": {
                if (!post) {
                    JsonArray list = new JsonArray();
                    for (JsonObject c : cards.values()) list.add(c.deepCopy());
                    return list;
                }
                return saveCard(null, q.get("bank_id"), q.get("bankcard_number"), q.get("division_id"), q.get("mobile_phone"));
            }
            case "bankcards/update":
                if (!cards.containsKey(q.get("uid"))) throw new Refused(404, 6101, "uid", "银行卡不存在");
                return saveCard(q.get("uid"), q.get("bank_id"), q.get("bankcard_number"), q.get("division_id"), q.get("mobile_phone"));
            case "banks": {
                JsonArray list = new JsonArray();
                for (String[] b : BANKS) list.add(bank(b[0]));
                return list;
            }
            case "timi/hike_info":
                return hikeInfo();
            case "timi/coupons": {
                JsonArray list = new JsonArray();
                for (JsonObject c : coupons.getOrDefault(mobile, new ArrayList<>())) list.add(couponNow(c));
                return obj("total_available_coupons", usableCoupons().size(), "coupons", list);
            }
            case "sxb/orders":
            case "xinmi/orders":
                return createOrder(s[0], q);
            case "sxb/redeem":
                return redeem(q);
            case "value_date": { // the next working day after the date asked
                String date = q.get("date");
                return obj("due_date", date, "actual_due_date", date == null ? null : day(date, 1));
            }
            case "saving_orders": {
                int offset = q.containsKey("offset") ? Integer.parseInt(q.get("offset")) : 0;
                int count = q.containsKey("count") ? Integer.parseInt(q.get("count")) : 20;
                boolean onlyDue = "true".equalsIgnoreCase(q.get("only_due"));
                JsonArray list = new JsonArray();
                int skipped = 0;
                for (JsonObject o : orders()) {
                    if (onlyDue && (!o.has("due_date") || o.get("due_date").isJsonNull() || !"success".equals(o.get("status").getAsString()))) continue;
                    if (skipped++ < offset) continue;
                    if (list.size() < count) list.add(o);
                }
                return list;
            }
            default:
        }
        if (s.length == 2 && "divisions".equals(s[0]) || s.length == 3 && "divisions".equals(s[0])) {
            JsonArray list = new JsonArray();
            for (String[] d : DIVISIONS) {
                boolean province = d[0].endsWith("0000");
                if (s.length == 2 ? province : !province && d[0].startsWith(s[2].substring(0, 2))) {
                    list.add(obj("code", d[0], "name", d[1], "revision", Long.parseLong(s[1])));
                }
            }
            return list;
        }
        if (p.matches("(timi/)?products/[^/]+/coupons")) {
            JsonArray usable = new JsonArray();
            for (JsonObject c : usableCoupons()) usable.add(couponNow(c));
            if (p.startsWith("timi/")) return usable;
            return obj("coupons", usable, "balance", 0, "start_amount", 0, "deduct_amount", 0, "firewood_rate", 0,
                    "is_accepting_bonus", false, "usage_rules", "", "unavailable_text", "暂无可用优惠券");
        }
        if (post && p.matches("(sxb|xinmi)/orders/[^/]+/pay")) {
            return payOrder(s[2], q.get("sms_code"));
        }
        if (p.matches("sxb/products/[^/]+/pre_redeem")) {
            JsonObject card = defaultCard();
            return obj("min_redeem_amount", 1, "expect_payback_date", day(time(0).substring(0, 10), 1),
                    "remaining_amount_today", balance, "service_fee_rate", 0, "fixed_service_fee", 2,
                    "service_fee_desc", "本月剩余免费提现" + redemptionsLeft + "次", "redeem_rule_url", baseUrl() + "/static/rule.html",
                    "residual_redemption_times", redemptionsLeft, "bankcard_desc", card == null ? "" : cardDesc(card),
                    "bankcard_id", card == null ? null : card.get("uid").getAsString());
        }
        if (s.length == 3 && "contracts".equals(s[0])) {
            return obj("contract", "<html><body>协议 " + s[1] + " / " + s[2] + "</body></html>");
        }
        throw new Refused(404, 404, "path", "服务器不支持此操作");
    }

    // ---- cards ----

    private JsonObject saveCard(String uid, String bankId, String number, String division, String cardMobile) {
        if (bank(bankId) == null) throw new Refused(400, 6102, "bank_id", "不支持该银行");
        if (number == null || !number.matches("\\d{12,19}")) throw new Refused(400, 6103, "bankcard_number", "银行卡号有误");
        if (cardMobile == null || !cardMobile.matches("1\\d{10}")) throw new Refused(400, 6104, "mobile_phone", "手机号有误");
        String[] city = null, province = null;
        for (String[] d : DIVISIONS) {
            if (d[0].equals(division)) city = d;
            if (division != null && division.length() == 6 && d[0].equals(division.substring(0, 2) + "0000")) province = d;
        }
        if (city == null || province == null) throw new Refused(400, 6105, "division_id", "请选择开户城市");
        if (uid == null) uid = "bc" + nextId++;
        JsonObject card = obj("uid", uid, "province_id", province[0], "province_name", province[1], "city_id", city[0],
                "city_name", city[1], "mobile_phone", cardMobile, "card_number", number, "amount_limit", 50000,
                "order_limit", 50000, "color", "#d9534f", "local_bank_name", bank(bankId).get("name").getAsString(),
                "is_default", cards.isEmpty() || cards.containsKey(uid) && cards.get(uid).get("is_default").getAsBoolean(),
                "editable", true, "is_bound_in_wallet", true, "bank", bank(bankId));
        cards.put(uid, card);
        return card.deepCopy();
    }

    private JsonObject bank(String id) {
        for (String[] b : BANKS) {
            if (b[0].equals(id)) {
                return obj("uid", b[0], "name", b[1], "telephone", b[2], "icon_url",
                        obj("hdpi", baseUrl() + "/static/bank" + b[0] + ".png", "mdpi", baseUrl() + "/static/bank" + b[0] + ".png"));
            }
        }
        return null;
    }

    private JsonObject defaultCard() {
        for (JsonObject c : cards.values()) if (c.get("is_default").getAsBoolean()) return c;
        return cards.isEmpty() ? null : cards.values().iterator().next();
    }

    private static String cardDesc(JsonObject card) {
        String n = card.get("card_number").getAsString();
        return card.getAsJsonObject("bank").get("name").getAsString() + "(尾号" + n.substring(n.length() - 4) + ")";
    }

    // ---- orders ----

    /**
     * sxb/orders and xinmi/orders: an unpaid order on a card of the account, and an SMS code to the card's mobile.
     * A fixed-term order is for the product the module sent, whose term runs from the value date to the due date sent.
     */
    private JsonObject createOrder(String kind, Map<String, String> q) {
        double amount = amount(q.get("amount"));
        JsonObject card = cards.get(q.get("bankcard_id"));
        if (card == null) throw new Refused(400, 6101, "bankcard_id", "请先添加银行卡");
        if (amount > card.get("order_limit").getAsDouble()) throw new Refused(400, 6106, "amount", "超过银行卡单笔限额");
        JsonObject coupon = null;
        if (q.get("coupon_id") != null && !q.get("coupon_id").isEmpty()) {
            for (JsonObject c : usableCoupons()) if (c.get("coupon_id").getAsString().equals(q.get("coupon_id"))) coupon = c;
            if (coupon == null) throw new Refused(400, 6501, "coupon_id", "优惠券不可用");
            if (amount < regulation(coupon).getAsJsonObject("usage_requirement_dict").get("fulfill_amount").getAsDouble()) {
                throw new Refused(400, 6502, "coupon_id", "未满足优惠券使用条件");
            }
        }
        String uid = kind + "-" + nextId++;
        boolean sxb = "sxb".equals(kind);
        String productId = sxb ? SXB : q.get("product_id");
        String start = time(1).substring(0, 10);
        JsonObject period = sxb ? obj("value", 1, "unit", "day") : term(start, q.get("due_date"));
        String title = sxb ? "随心宝" : "定期" + period.get("value").getAsLong() + ("month".equals(period.get("unit").getAsString()) ? "个月" : "天");
        JsonObject product = obj("uid", productId, "partner", kind, "title", title,
                "profit_percent", obj("min", ANNUAL_RATE, "max", ANNUAL_RATE),
                "profit_period", obj("min", period, "max", period),
                "min_amount", 1, "max_amount", 50000, "is_able_purchased", true);
        JsonObject order = obj("uid", uid, "user", obj("uid", "u1", "mobile", mobile), "asset_id", productId,
                "product", product, "profit_period", period.deepCopy(), "amount", amount, "created_at", time(0), "bankcard", card.deepCopy(),
                "start_date", sxb ? null : start, "due_date", sxb ? null : q.get("due_date"),
                "confirm_desc", "支付成功后次日计息", "channel_tag", "timi", "expected_profit", 0, "new_comer_deduction", 0,
                "direction", "in", "profit_annual_rate", ANNUAL_RATE);
        if (coupon != null) {
            double rate = regulation(coupon).getAsJsonObject("benefit").get("extra_rate").getAsDouble();
            order.add("coupon", obj("uid", q.get("coupon_id"), "status", "W", "created_at", coupon.get("creation_time").getAsString(),
                    "expired_at", coupon.get("expire_time").getAsString(),
                    "kind", obj("uid", q.get("coupon_id"), "benefit_desc", "加息" + rate + "%", "benefit_rich_desc", "加息" + rate + "%")));
            order.addProperty("display_coupon_benefit", "加息" + rate + "%");
            order.addProperty("coupon_benefit", hikeInterest(coupon, amount));
        }
        status(order, "unpaid", "待支付", "#999999");
        orders.add(order);
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        codes.put(uid, code);
        issued.put(card.get("mobile_phone").isJsonNull() ? mobile : card.get("mobile_phone").getAsString(), code);
        return answer(order, sxb);
    }

    private JsonObject payOrder(String uid, String code) {
        JsonObject order = null;
        for (JsonObject o : orders) if (o.get("uid").getAsString().equals(uid)) order = o;
        if (order == null) throw new Refused(404, 6201, "order", "订单不存在");
        if (!"unpaid".equals(order.get("status").getAsString())) throw new Refused(400, 6202, "order", "订单已支付");
        if (code == null || !code.equals(codes.get(uid))) throw new Refused(400, 6205, "sms_code", "验证码错误");
        codes.remove(uid);
        if (!paymentsSucceed) throw new Refused(400, 6301, "payment", "支付未完成, 订单未支付");
        status(order, "success", "支付成功", "#f5a623");
        if (order.has("coupon")) useCoupon(order);
        boolean sxb = uid.startsWith("sxb-");
        if (sxb) balance += order.get("amount").getAsDouble();
        return answer(order, sxb);
    }

    /** The SxbOrderBean (amount as text) or the XinMiOrderBean of an order. */
    private static JsonObject answer(JsonObject order, boolean sxb) {
        if (!sxb) return order.deepCopy();
        return obj("uid", order.get("uid").getAsString(), "amount", String.format("%.2f", order.get("amount").getAsDouble()),
                "created_at", order.get("created_at").getAsString(), "status", order.get("status").getAsString(),
                "direction", "in", "status_color", order.get("status_color").getAsString(),
                "status_text", order.get("status_text").getAsString());
    }

    /** sxb/redeem: the amount leaves the balance for the card (no payment involved), recorded as an order out. */
    private JsonObject redeem(Map<String, String> q) {
        double amount = amount(q.get("redeem_amount"));
        JsonObject card = cards.get(q.get("bankcard_id"));
        if (card == null) throw new Refused(400, 6101, "bankcard_id", "请先添加银行卡");
        if (amount > balance + 1e-9) throw new Refused(400, 6401, "redeem_amount", "转出金额超过可用余额");
        double fee = redemptionsLeft > 0 ? 0 : 2;
        redemptionsLeft = Math.max(0, redemptionsLeft - 1);
        balance -= amount;
        JsonObject order = obj("uid", "redeem-" + nextId++, "user", obj("uid", "u1", "mobile", mobile), "asset_id", SXB,
                "product", obj("uid", SXB, "partner", "sxb", "title", "随心宝", "profit_percent", obj("min", ANNUAL_RATE, "max", ANNUAL_RATE),
                        "profit_period", obj("min", obj("value", 1, "unit", "day"), "max", obj("value", 1, "unit", "day"))),
                "profit_period", obj("value", 1, "unit", "day"), "amount", amount, "created_at", time(0),
                "bankcard", card.deepCopy(), "direction", "out", "profit_annual_rate", ANNUAL_RATE);
        status(order, "success", "转出", "#4a90e2");
        orders.add(order);
        return obj("amount", amount, "redeem_amount", amount - fee, "remaining_amount", balance, "product_id", q.get("product_id"),
                "status", "success", "status_text", "转出成功", "bankcard_desc", cardDesc(card),
                "bankcard_id", card.get("uid").getAsString(), "service_fee", fee);
    }

    private JsonObject sxbProduct() {
        return obj("uid", SXB, "name", "随心宝", "title", "随心宝", "annual_rate", ANNUAL_RATE, "min_amount", 1, "max_amount", 50000,
                "step", 0.01, "period", obj("text", "随存随取", "value", 1, "unit", "day"), "withdraw_rule", "T+1 到账",
                "start_date", time(1).substring(0, 10), "check_benefit_date", time(2).substring(0, 10), "quota", 1000000, "showing_quota", 1000000,
                "display_status", obj("color", "#f5a623", "text", "在售", "st", "onsale", "tip", ""),
                "annotations", obj("has_coupons", false, "is_points_obtained", false),
                "vendor", obj("uid", 1, "name", "sxb", "status", "normal", "protocol", baseUrl() + "/static/protocol.html"),
                "rest_hold_amount", 50000 - balance, "rest_redeem_amount", balance, "bank_name", "托管银行",
                "code", "000001", "company", "基金公司");
    }

    // ---- coupons ----

    /** The coupons of the account that a deposit may use: not used and not expired. */
    private List<JsonObject> usableCoupons() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : coupons.getOrDefault(mobile, new ArrayList<>())) {
            if ("W".equals(c.get("status").getAsString()) && !couponNow(c).get("outdated").getAsBoolean()) out.add(c);
        }
        return out;
    }

    /** A copy of the coupon whose outdated says whether it has expired by now. */
    private static JsonObject couponNow(JsonObject coupon) {
        JsonObject c = coupon.deepCopy();
        c.addProperty("outdated", millis(c.get("expire_time").getAsString()) < System.currentTimeMillis());
        return c;
    }

    private static JsonObject regulation(JsonObject coupon) {
        return coupon.getAsJsonObject("kind").getAsJsonObject("regulation");
    }

    /** A paid order's coupon is used: the rate rises by its extra rate, on up to its quota of the amount, for its days. */
    private void useCoupon(JsonObject order) {
        String id = order.getAsJsonObject("coupon").get("uid").getAsString();
        for (JsonObject c : coupons.getOrDefault(mobile, new ArrayList<>())) {
            if (!c.get("coupon_id").getAsString().equals(id)) continue;
            c.addProperty("status", "S");
            c.addProperty("consumed_time", time(0));
            c.addProperty("consumed_at", time(0));
            order.getAsJsonObject("coupon").addProperty("status", "S");
            order.getAsJsonObject("coupon").addProperty("consumed_at", time(0));
            JsonObject benefit = regulation(c).getAsJsonObject("benefit");
            double rate = benefit.get("extra_rate").getAsDouble();
            double effective = Math.min(order.get("amount").getAsDouble(), benefit.get("effective_quota").getAsDouble());
            hikes.put(mobile, obj("status", "S", "days_left", days(c), "coupon_name", c.get("name").getAsString(),
                    "annual_rate", rate, "effective_amount", effective,
                    "interest_expected", hikeInterest(c, order.get("amount").getAsDouble())));
        }
    }

    private static long days(JsonObject coupon) {
        return Math.round((millis(coupon.get("expire_time").getAsString()) - millis(coupon.get("creation_time").getAsString())) / 86400000.0);
    }

    /** The interest the coupon's extra rate adds to this amount (up to its quota) over its days, in yuan. */
    private static double hikeInterest(JsonObject coupon, double amount) {
        JsonObject benefit = regulation(coupon).getAsJsonObject("benefit");
        double effective = Math.min(amount, benefit.get("effective_quota").getAsDouble());
        return Math.round(effective * benefit.get("extra_rate").getAsDouble() / 100 * days(coupon) / 365 * 100) / 100.0;
    }

    /** timi/hike_info: the hike in force for the account, or status "none". */
    private JsonObject hikeInfo() {
        JsonObject hike = hikes.get(mobile);
        if (hike != null) return hike.deepCopy();
        return obj("status", "none", "days_left", 0, "coupon_name", "", "annual_rate", 0, "effective_amount", 0, "interest_expected", 0);
    }

    private static void status(JsonObject order, String status, String text, String color) {
        order.addProperty("status", status);
        order.addProperty("status_text", text);
        order.addProperty("status_color", color);
    }

    private static double amount(String text) {
        try {
            double a = Double.parseDouble(text);
            if (a > 0) return a;
        } catch (RuntimeException ignored) {
        }
        throw new Refused(400, 6107, "amount", "请输入正确的金额");
    }

    // ---- helpers ----

    /** ISO 8601 with a numeric zone (as GHSDKStringUtils.getDateForISO8601 reads), days from now. */
    private static String time(int days) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").format(new Date(System.currentTimeMillis() + days * 86400000L));
    }

    private static String day(String date, int days) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(dayMillis(date) + days * 86400000L));
    }

    private static long dayMillis(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime();
        } catch (java.text.ParseException | NullPointerException e) {
            throw new Refused(400, 6108, "date", "日期格式有误");
        }
    }

    private static long millis(String iso8601) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(iso8601).getTime();
        } catch (java.text.ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A fixed term from the value date to the due date, in months where it is whole months (of 30 days, as the module counts). */
    private static JsonObject term(String start, String due) {
        long days = Math.round((dayMillis(due) - dayMillis(start)) / 86400000.0);
        if (days <= 0) throw new Refused(400, 6108, "due_date", "到期日有误");
        return days % 30 == 0 ? obj("value", days / 30, "unit", "month") : obj("value", days, "unit", "day");
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i];
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else o.addProperty(k, (String) v);
        }
        return o;
    }
}
