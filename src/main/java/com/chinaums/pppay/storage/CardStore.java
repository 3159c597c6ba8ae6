/*
 * Thin wrappers over one private preferences file, "pppay_cards", with each value under its own
 * key. Strings read back as "" and ints as 0 when absent, and writes go through apply, so they
 * land asynchronously. A few methods derive values: isCardCached and getCouponHex read saved
 * strings, getSingleLimit parses the saved limit JSON, hasSeed asks SecurePrefs, and deriveKey
 * hashes its argument without touching storage.
 */
package com.chinaums.pppay.storage;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.security.MessageDigest;

/**
 * The stored card data of the payment module: bound cards, default card, NFC pay state, coupon
 * and limits. One preference per value.
 */
public class CardStore {
    private static SharedPreferences prefs(Context context) {
        // Goes through the application context, so any Context given, a short-lived activity
        // included, opens the same file.
        return context.getApplicationContext().getSharedPreferences("pppay_cards", Context.MODE_PRIVATE);
    }

    private static void put(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    private static String get(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void clear(Context context) {
        // Removes every key of this file, including the state and payType ints. The separate
        // SecurePrefs file is not touched.
        prefs(context).edit().clear().apply();
    }

    public static void saveState(Context context, int state) {
        prefs(context).edit().putInt("state", state).apply();
    }

    public static int getState(Context context) {
        return prefs(context).getInt("state", 0);
    }

    /** The NFC pay type; nothing in the module sets it, so it stays 0. */
    public static int getPayType(Context context) {
        return prefs(context).getInt("payType", 0);
    }

    public static void saveCardData(Context context, String data) {
        put(context, "cardData", data);
    }

    public static String getCardData(Context context) {
        return get(context, "cardData");
    }

    public static void savePayInfo(Context context, String json) {
        put(context, "payInfo", json);
    }

    public static String getPayInfoJson(Context context) {
        return get(context, "payInfo");
    }

    /** The pay info of a card of payment medium "7". */
    public static void saveSecondaryPayInfo(Context context, String json) {
        put(context, "payInfo7", json);
    }

    public static void saveDefaultCard(Context context, String json) {
        put(context, "defaultCard", json);
    }

    public static String getDefaultCard(Context context) {
        return get(context, "defaultCard");
    }

    public static void saveBindCardList(Context context, String json) {
        put(context, "bindCards", json);
    }

    public static String getBindCardList(Context context) {
        return get(context, "bindCards");
    }

    public static boolean isCardCached(Context context) {
        String cards = getBindCardList(context);
        // Neither an empty value nor an empty JSON array "[]" counts as cached. Any other text
        // does, without being parsed.
        return cards.length() > 0 && !"[]".equals(cards);
    }

    public static boolean hasSeed(Context context) {
        // Checks the separate SecurePrefs value, not the seeds kept in the bound card list.
        return SecurePrefs.getSecureValue(context).length() > 0;
    }

    public static void saveCardCache(Context context, String value) {
        put(context, "cardCache", value);
    }

    public static void saveCouponInfo(Context context, String json) {
        put(context, "couponInfo", json);
    }

    public static void saveCouponType(Context context, String type) {
        put(context, "couponType", type);
    }

    public static void saveCouponCode(Context context, String code) {
        put(context, "couponCode", code);
    }

    /** The saved coupon code as hex of its bytes. */
    public static String getCouponHex(Context context) {
        StringBuilder sb = new StringBuilder();
        // getBytes uses the platform default charset, and each byte becomes two upper-case hex
        // digits. So "AB" gives "4142", and an unsaved code gives "".
        for (byte b : get(context, "couponCode").getBytes()) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    public static void savePasswordLessAmt(Context context, String amount) {
        put(context, "passwordLessAmt", amount);
    }

    /** The highest amount paid without password (fen). */
    public static String getMaxAmount(Context context) {
        return get(context, "passwordLessAmt");
    }

    public static void saveDetailList(Context context, String detailList) {
        put(context, "detailList", detailList);
    }

    /** "singleLimit" of the saved limit details. */
    public static String getSingleLimit(Context context) {
        try {
            // Missing or unparsable limit details yield "", including the "" an unsaved value
            // reads as. A JSON object without singleLimit also yields "" through optString.
            return new JSONObject(get(context, "detailList")).optString("singleLimit");
        } catch (Exception e) {
            return "";
        }
    }

    public static void saveUserToken(Context context, String token) {
        put(context, "userToken", token);
    }

    public static void saveUserKey(Context context, String key) {
        put(context, "userKey", key);
    }

    /** A 16-byte key, as 32 hex digits, derived from the card data. */
    public static String deriveKey(String data) {
        try {
            // SHA-256 gives 32 bytes, and only the first 16 are kept, each as two upper-case hex
            // digits. That yields the 32 hex digits CardInfoEncoder.encode turns back into its
            // key. Any failure, a null data included, gives "".
            byte[] d = MessageDigest.getInstance("SHA-256").digest(data.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 16; i++) {
                sb.append(String.format("%02X", d[i]));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
