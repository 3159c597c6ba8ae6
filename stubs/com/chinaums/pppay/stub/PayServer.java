// Plain stand-in for the payment front end of the com.chinaums.pppay module; it is not the real service.
package com.chinaums.pppay.stub;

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
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Loopback stand-in of the payment front end. It keeps the bound cards, issues the SMS codes
 * (a test reads them with {@link #lastSmsCode}), keeps the pay password and checks it, and
 * answers every payment as unpaid unless the test calls {@link #setPaid}. It keeps the merchant's
 * order (amount, bank and ids of its payment), the micro-free threshold, each user's coupons
 * (handed out by a test with {@link #giveCoupon}) and answers instalment plans for an order's
 * amount. A card number that starts with 9902 is the instalment credit account (medium 8, bank
 * 9902). {@link #start} sets the system property pppay.server.url that the module's NetManager
 * posts to.
 *
 * A request is routed by its class (header X-Request-Type); every answer carries all the status
 * fields the response classes read (respCode, returnCode, code, errCode).
 */
public class PayServer {
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final List<String> randomKeys = new ArrayList<>();
    private final List<JsonObject> cards = new ArrayList<>();
    private final Map<String, List<JsonObject>> coupons = new HashMap<>();
    private final JsonObject order = new JsonObject();
    private JsonObject pendingCard;
    private String licence;
    private String payPassword;
    private String user = "";
    private String threshold = "0";
    private boolean paid;
    private boolean riskCheck;
    private HttpServer http;

    public static PayServer start() throws IOException {
        PayServer server = new PayServer();
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.http.createContext("/", server::handle);
        server.http.start();
        System.setProperty("pppay.server.url", server.url());
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        System.clearProperty("pppay.server.url");
    }

    /** The last SMS code issued to this phone number, or null. */
    public synchronized String lastSmsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** The pay password set by the user (decrypted), or null. */
    public synchronized String payPassword() {
        return payPassword;
    }

    /** The bound cards as JSON objects (cardNum, bankName, bankCode, cardType, mobile, ...). */
    public synchronized List<JsonObject> boundCards() {
        return new ArrayList<>(cards);
    }

    /** Only a test sets a payment paid; by default every payment stays unpaid. */
    public synchronized void setPaid(boolean paid) {
        this.paid = paid;
    }

    /** Hands a coupon worth value (in fen) to the user with this phone number. */
    public synchronized void giveCoupon(String mobile, String couponNo, String value) {
        JsonObject c = new JsonObject();
        c.addProperty("couponNo", couponNo);
        c.addProperty("couponValue", value);
        c.addProperty("eventName", "Coupon " + couponNo);
        c.addProperty("subtitle", "");
        c.addProperty("beginTime", "20260101");
        c.addProperty("endTime", "20991231");
        coupons.computeIfAbsent(mobile, k -> new ArrayList<>()).add(c);
    }

    /** Only a test asks for the SMS check of the pay code (risk control) on the next status query. */
    public synchronized void setRiskCheck(boolean riskCheck) {
        this.riskCheck = riskCheck;
    }

    /** A bound card and pay password set up front, as after a finished bind. */
    public synchronized void addCard(String cardNum, String mobile, String password) {
        JsonObject card = card(cardNum, mobile, "1");
        cards.add(card);
        payPassword = password;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("X-Request-Type");
        String body = read(exchange.getRequestBody());
        JsonObject req = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        JsonObject rsp;
        synchronized (this) {
            rsp = answer(type == null ? "" : type.substring(type.lastIndexOf('.') + 1), req);
        }
        byte[] out = new Gson().toJson(rsp).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    private JsonObject answer(String type, JsonObject req) {
        String action = type.contains("$") ? type.substring(0, type.indexOf('$')) : type;
        switch (action) {
            case "GetTimeStampAction":
                return ok().put("timeStamp", String.valueOf(System.currentTimeMillis())).json;
            case "TokenLoginAction": {
                user = s(req, "mobile") == null ? "" : s(req, "mobile");
                order.addProperty("orderAmt", firstNonEmpty(s(req, "amount"), "0"));
                order.addProperty("merOrderId", s(req, "merOrderId"));
                Reply reply = ok().put("cardId", cards.isEmpty() ? "-1" : "0").add("userInfo", userInfo(s(req, "mobile")))
                        .add("seedItems", cardArray()).add("config", config())
                        .put("statusCode", payPassword == null ? "0002" : "0000")
                        .put("couponType", "0").put("passwordLessAmt", thresholdAnswer());
                if (!cards.isEmpty()) {
                    // a pay code for the default card, shown at once by the pay code screen
                    reply.put("paySn", payCode()).put("payToken", hex(8)).put("payOrderId", newOrderId(cards.get(0), null))
                            .put("payTokenInvalidTime", "60");
                }
                return reply.json;
            }
            case "GetRandomKeyAction": {
                String key = hex(16);
                randomKeys.add(key);
                return ok().put("randomKey", key).put("keyVersion", "1").json;
            }
            case "VerifyCardAddAction": {
                // which card details the next screen asks for: "1" asked, "0" not
                JsonObject need = new JsonObject();
                need.addProperty("bankCode", "0102");
                need.addProperty("certNo", "1");
                need.addProperty("bankCardPin", "0");
                need.addProperty("cvn2", "0");
                need.addProperty("cardExpire", "0");
                need.addProperty("cardPhone", "1");
                JsonObject card = card(s(req, "cardNumber"), null, "1");
                need.addProperty("bankCode", s(card, "bankCode"));
                return ok().put("cardType", "0").put("bankName", s(card, "bankName")).put("bankCode", s(card, "bankCode"))
                        .put("cardBoundChannel", "1").put("supportFlag", "1").add("cardInfo", need).json;
            }
            case "DynamicBindCardConfigAction":
                // the card details forgot password asks for, "1" asked and "0" not, in the fields the
                // client reads them from: bankName the ID number, cardType the PIN, supportedBanks the
                // CVN2, configVersion the expiry, configContent the phone (the bank code comes as cardNumber)
                return ok().put("bankCode", s(req, "cardNumber")).put("bankName", "1").put("cardType", "0")
                        .put("supportedBanks", "0").put("configVersion", "0").put("configContent", "1").json;
            case "CardVerifyAndSmsCodeAction":
                pendingCard = card(s(req, "cardNum"), s(req, "mobile"), "1");
                issueSms(s(req, "mobile"));
                return ok().put("licenseCode", "L" + hex(8)).put("expirationTime", "300").put("retInfo", "")
                        .put("cacheId", hex(8)).json;
            case "GetIdVerifySmsCodeAction":
                issueSms(s(req, "mobileNumber"));
                return ok().json;
            case "VirtualAccountSmsCodeAction":
                issueSms(s(req, "phoneNumber"));
                return ok().json;
            case "CardVerifyAuthAction":
                if (!smsOk(s(req, "mobile"), s(req, "authCode"))) {
                    return fail("1001", "SMS code wrong");
                }
                riskCheck = false;
                licence = "L" + hex(8);
                return ok().put("licenseCode", licence).put("authInfo", hex(8)).json;
            case "BindCardAction":
            case "RegisterVerifyTokenAction":
                bindPending();
                return ok().add("userInfo", userInfo(s(req, "mobile"))).add("seedItems", cardArray()).add("config", config())
                        .put("defaultCard", "0").put("payStatus", "").json;
            case "BindCardRequestAction": {
                // the SMS step sends the code (authCode); the password step sends the password
                String authCode = s(req, "authCode");
                if (authCode != null && !authCode.isEmpty()
                        && !smsOk(pendingCard != null ? s(pendingCard, "mobile") : s(req, "mobile"), authCode)) {
                    return fail("1001", "SMS code wrong");
                }
                String encrypted = s(req, "password");
                if (encrypted != null && !encrypted.isEmpty()) {
                    String pwd = decrypt(encrypted);
                    String confirm = decrypt(s(req, "confirmPassword"));
                    if (pwd == null || (confirm != null && !confirm.equals(pwd))) {
                        return fail("1004", "Pay passwords differ");
                    }
                    payPassword = pwd;
                }
                JsonArray bound = new JsonArray();
                if (pendingCard != null) {
                    bound.add(pendingCard.deepCopy());
                }
                bindPending();
                return ok().add("userInfo", userInfo(s(req, "mobile"))).add("orderInfo", config())
                        .add("seedItems", bound.size() > 0 ? bound : cardArray())
                        .put("cardList", "0").put("payResultCode", "").json;
            }
            case "ResetPayPwdAction": {
                // a new pay password, with the licence of the card and SMS check before it
                if (licence == null || !licence.equals(s(req, "licenseCode"))) {
                    return fail("1005", "Card not verified");
                }
                String pwd = decrypt(s(req, "newPassword"));
                if (pwd == null || !pwd.equals(decrypt(s(req, "confirmPassword")))) {
                    return fail("1004", "Pay passwords differ");
                }
                payPassword = pwd;
                licence = null;
                return ok().json;
            }
            case "ModifyPayPwdAction":
                if (!pwdOk(s(req, "oldPwd"))) {
                    return fail("1003", "Pay password wrong");
                }
                payPassword = decrypt(s(req, "newPwd"));
                return ok().json;
            case "IdentityVerifyAction":
                if (!pwdOk(s(req, "password"))) {
                    return fail("1003", "Pay password wrong");
                }
                return ok().add("userInfo", userInfo(null)).add("seedItems", cardArray()).put("defaultType", "0")
                        .add("orderInfo", config()).json;
            case "GetBindBankCardListAction":
                return ok().add("seedItems", cardArray()).add("cardList", cardArray()).put("defaultCardIndex", "0").json;
            case "RemoveBindCardAndUpdateAction":
                if (!pwdOk(s(req, "keyData"))) {
                    return fail("1003", "Pay password wrong");
                }
                cards.removeIf(c -> c.get("cardNum").getAsString().equals(s(req, "cardNum")));
                return ok().add("cardList", cardArray()).add("seedItems", cardArray()).put("defaultCardIndex",
                        cards.isEmpty() ? "-1" : "0").json;
            case "GetStrCodeAndTokenAction":
            case "GetPosStringCodeAction":
            {
                // a new pay code; a paid order comes back as its result instead. The card password
                // step sends the password, which must be the user's.
                String pwd = s(req, "encryptedPassword");
                if (pwd != null && !pwd.isEmpty() && !pwdOk(pwd)) {
                    return fail("1003", "Pay password wrong");
                }
                if (s(req, "amount") != null) {
                    // the amount of a pay code order, when the request names one
                    order.addProperty("orderAmt", s(req, "amount"));
                }
                JsonObject card = cardOf(s(req, "cardNum"));
                String orderId = card != null || !order.has("orderId") ? newOrderId(card, s(req, "couponNo"))
                        : order.get("orderId").getAsString();
                Reply reply = ok().put("stringToken", hex(8)).put("payCode", payCode()).put("invalidTime", "60")
                        .add("seedList", cardArray()).put("umsOrderId", orderId).put("payOrderId", orderId)
                        .put("payToken", hex(8)).put("paySn", payCode()).put("paySnRespCode", "0000")
                        .put("payTokenInvalidTime", "60");
                if (paid) {
                    reply.add("orderResult", orderResult("1"));
                }
                return reply.json;
            }
            case "UploadPasswordAction":
                return pwdOk(s(req, "password")) ? ok().json : fail("1003", "Pay password wrong");
            case "GetSnAndPasswordStatusAction":
            case "GetPosStringCodePayStatusAction": {
                JsonObject result = orderResult(paid ? "1" : "0");
                Reply reply = ok().add("orderInfo", result).add("orderResult", result);
                for (String key : result.keySet()) {
                    reply.put(key, s(result, key));
                }
                if (riskCheck && !cards.isEmpty()) {
                    // the SMS check of the card's phone before the pay code is used
                    reply.put("verifyType", "1").put("cardPhoneNum", s(cards.get(0), "mobile"))
                            .put("bankCardNo", s(cards.get(0), "cardNum")).put("dcType", s(cards.get(0), "cardType"));
                }
                return reply.json;
            }
            case "QuickPayAction":
                if (!pwdOk(s(req, "payPassword"))) {
                    return fail("99101", "Pay password wrong");
                }
                // the request is answered; its result code tells whether the payment went through
                return ok().put("resultCode", paid ? "0000" : "2001").json;
            case "GetSalesInfoAndPlaceOrderAction":
                return ok().put("orderId", "O" + hex(6)).put("payAmount", s(req, "amount")).json;
            case "GetSalesInfoForQuickPayAction":
                return ok().add("salesInfoList", new JsonArray()).json;
            case "GetUserFreePasswordThreshold":
                return ok().put("threshold", thresholdAnswer()).put("thresholdValue", thresholdAnswer()).json;
            case "SetUserFreePasswordThreshold":
                if (!pwdOk(s(req, "encryptedPassword"))) {
                    return fail("1003", "Pay password wrong");
                }
                threshold = s(req, "threshold");
                return ok().json;
            case "GetCouponInfoAction": {
                JsonArray enabled = new JsonArray();
                for (JsonObject c : coupons.getOrDefault(user, new ArrayList<>())) {
                    enabled.add(c.deepCopy());
                }
                return ok().add("enabledCoupons", enabled).put("enabledTotal", String.valueOf(enabled.size()))
                        .add("usedCoupons", new JsonArray()).put("usedTotal", "0")
                        .add("historyCoupons", new JsonArray()).put("historyTotal", "0").json;
            }
            case "GetInstallInfoAction": {
                // equal parts of the amount (fen), with a fee of 0.6 % of the amount a period
                long amount = Long.parseLong(firstNonEmpty(s(req, "amount"), "0"));
                JsonArray plans = new JsonArray();
                for (int period : new int[]{1, 3, 6, 12}) {
                    long fee = period == 1 ? 0 : Math.round(amount * 0.006);
                    JsonObject plan = new JsonObject();
                    plan.addProperty("installPeriod", String.valueOf(period));
                    plan.addProperty("instalmentAmt", String.valueOf((amount + period - 1) / period + fee));
                    plan.addProperty("instalmentFee", String.valueOf(fee));
                    plan.addProperty("realInstalmentFee", String.valueOf(fee * period));
                    plan.addProperty("installCode", "P" + period);
                    plans.add(plan);
                }
                return ok().add("instalmentList", plans).put("totalAmount", String.valueOf(amount))
                        .put("feeRate", "0.006").put("defaultInstallCode", "P1").json;
            }
            case "GetSupportCardAction": {
                JsonArray banks = new JsonArray();
                JsonObject bank = new JsonObject();
                bank.addProperty("bankCode", "0102");
                bank.addProperty("bankName", "Stand-in Bank");
                bank.addProperty("cardType", "1");
                bank.addProperty("supported", "1");
                banks.add(bank);
                return ok().add("unionBankList", banks).add("popularBankList", banks).json;
            }
            case "CheckVersionUpdateAction":
                return ok().put("statusCode", "0000").put("updateMessage", "0").json;
            case "ModifyPhoneNumberdAction":
                return smsOk(s(req, "phoneNumber"), s(req, "verifyCode")) ? ok().json : fail("1001", "SMS code wrong");
            default:
                return ok().json;
        }
    }

    // ------------------------------------------------------------ state helpers

    private void issueSms(String mobile) {
        smsCodes.put(mobile, String.format("%06d", random.nextInt(1000000)));
    }

    private boolean smsOk(String mobile, String code) {
        return code != null && code.equals(smsCodes.get(mobile));
    }

    private void bindPending() {
        if (pendingCard != null) {
            cards.add(pendingCard);
            pendingCard = null;
        }
    }

    private boolean pwdOk(String encrypted) {
        String pwd = decrypt(encrypted);
        return payPassword != null && payPassword.equals(pwd);
    }

    /**
     * Reads a password the keypad stand-in encrypted under one of the issued random keys (hex of
     * a 12-byte IV and AES-128/GCM, key = first 16 bytes of SHA-256 of the random key).
     */
    private String decrypt(String hex) {
        if (hex == null || hex.length() < 24 + 32 || hex.length() % 2 != 0) {
            return null;
        }
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        for (int k = randomKeys.size() - 1; k >= 0; k--) {
            try {
                byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256")
                        .digest(randomKeys.get(k).getBytes(StandardCharsets.UTF_8)), 16);
                Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, data, 0, 12));
                return new String(cipher.doFinal(data, 12, data.length - 12), StandardCharsets.UTF_8);
            } catch (Exception wrongKey) {
                // try the next issued key
            }
        }
        return null;
    }

    private JsonObject card(String cardNum, String mobile, String paymentMedium) {
        JsonObject c = new JsonObject();
        String num = cardNum == null ? "" : cardNum.replace(" ", "");
        boolean instalment = num.startsWith("9902");
        c.addProperty("cardNum", num);
        c.addProperty("bankName", instalment ? "Stand-in Instalment" : "Stand-in Bank");
        c.addProperty("bankCode", instalment ? "9902" : "0102");
        c.addProperty("cardType", "1");
        c.addProperty("mobile", mobile);
        c.addProperty("paymentMedium", instalment ? "8" : paymentMedium);
        c.addProperty("seed", hex(8));
        c.addProperty("signFlag", "0");
        c.addProperty("status", "0");
        c.addProperty("expDate", "");
        return c;
    }

    private JsonObject cardOf(String cardNum) {
        for (JsonObject c : cards) {
            if (c.get("cardNum").getAsString().equals(cardNum)) {
                return c;
            }
        }
        return null;
    }

    /** A new payment of the merchant's order with this card (the default card when null) and coupon. */
    private String newOrderId(JsonObject card, String couponNo) {
        JsonObject payCard = card != null ? card : cards.isEmpty() ? null : cards.get(0);
        String orderId = "U" + hex(6);
        order.addProperty("orderId", orderId);
        order.addProperty("bankName", payCard == null ? "" : s(payCard, "bankName"));
        long total = Long.parseLong(firstNonEmpty(s(order, "orderAmt"), "0"));
        for (JsonObject c : coupons.getOrDefault(user, new ArrayList<>())) {
            if (c.get("couponNo").getAsString().equals(couponNo)) {
                total = Math.max(0, total - Long.parseLong(s(c, "couponValue")));
            }
        }
        order.addProperty("totalAmt", String.valueOf(total));
        return orderId;
    }

    /** The merchant's order in this state: amounts in fen, the bank paid with and its ids. */
    private JsonObject orderResult(String state) {
        JsonObject result = order.deepCopy();
        result.addProperty("orderState", state);
        return result;
    }

    /** The kept threshold; an unset or switched-off one ("0") is answered as none. */
    private String thresholdAnswer() {
        return threshold == null || threshold.equals("0") ? "" : threshold;
    }

    /** The order switches: every function on, the save-info prompt skipped. */
    private static JsonObject config() {
        JsonObject c = new JsonObject();
        for (String flag : new String[]{"cardSwitchFlag", "addCardFlag", "settingFlag", "removeCardFlag", "forgetPwdFlag",
                "modifyPwdFlag", "freePwdFlag", "paySettingFlag", "changeCardFlag", "skipSavePrompt"}) {
            c.addProperty(flag, "1");
        }
        c.addProperty("deleteTempDeviceFlag", "0");
        return c;
    }

    private JsonArray cardArray() {
        JsonArray array = new JsonArray();
        for (JsonObject c : cards) {
            array.add(c.deepCopy());
        }
        return array;
    }

    private JsonObject userInfo(String mobile) {
        JsonObject u = new JsonObject();
        u.addProperty("accountNo", "A0001");
        u.addProperty("userSysId", "U0001");
        u.addProperty("userId", "U0001");
        u.addProperty("mobile", mobile != null && !mobile.isEmpty() ? mobile
                : cards.isEmpty() ? "" : cards.get(0).get("mobile").getAsString());
        u.addProperty("realName", "");
        if (!cards.isEmpty()) {
            u.addProperty("defaultCardNum", cards.get(0).get("cardNum").getAsString());
            u.addProperty("cardNum", cards.get(0).get("cardNum").getAsString());
        }
        return u;
    }

    private String payCode() {
        StringBuilder sb = new StringBuilder("62");
        while (sb.length() < 18) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    // ------------------------------------------------------------ JSON helpers

    private static final class Reply {
        final JsonObject json = new JsonObject();

        Reply put(String k, String v) {
            json.addProperty(k, v);
            return this;
        }

        Reply add(String k, JsonElement v) {
            json.add(k, v);
            return this;
        }
    }

    private static Reply status(String code, String message) {
        return new Reply().put("respCode", code).put("respMsg", message).put("returnCode", code)
                .put("returnMessage", message).put("code", code).put("message", message).put("errCode", code)
                .put("errMsg", message).put("errorMsg", message).put("respInfo", message);
    }

    private static Reply ok() {
        return status("0000", "OK");
    }

    private static JsonObject fail(String code, String message) {
        return status(code, message).json;
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String firstNonEmpty(String a, String b) {
        return a != null && !a.isEmpty() ? a : b;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        return buf.toString("UTF-8");
    }
}
