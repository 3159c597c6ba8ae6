/*
 * Static helpers for the payment screens; shared state lives in public static fields and in
 * PayParams. Card data comes from the server's seed list. saveBindCards stores the user in
 * PayParams and in the "pppay_user" preferences, and stores the seed list as JSON in CardStore
 * with each seed encrypted by encryptData. It then picks the pay card with getDefaultPayInfo and
 * saves that too. getBindCardList and getCachedPayInfo read these back with the seeds still
 * encrypted. The other helpers format amounts and text, gather device facts, check system state,
 * draw codes with ZXing and build alert dialogs through one private show method.
 */
package com.chinaums.pppay.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.chinaums.pppay.ActivityNFCPay;
import com.chinaums.pppay.AppEnvironment;
import com.chinaums.pppay.BasicActivity;
import com.chinaums.pppay.DialogPayActivity;
import com.chinaums.pppay.DisplayViewPayActivity;
import com.chinaums.pppay.R;
import com.chinaums.pppay.WelcomeActivity;
import com.chinaums.pppay.app.AccountManager;
import com.chinaums.pppay.app.AppManager;
import com.chinaums.pppay.app.ClientInfo;
import com.chinaums.pppay.model.BindCardListInfo;
import com.chinaums.pppay.model.ConfigItem;
import com.chinaums.pppay.model.DefaultPayInfo;
import com.chinaums.pppay.model.PayParams;
import com.chinaums.pppay.model.SeedItemInfo;
import com.chinaums.pppay.model.UserPayItemInfo;
import com.chinaums.pppay.net.base.BaseResponse;
import com.chinaums.pppay.storage.CardStore;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Helpers shared by the payment screens: text and amount formats, the cached account and cards,
 * device facts for the risk fields, and the standard dialogs.
 */
public class PayUtils {
    /** The server environment the module talks to (AppEnvironment.EnvironmentNames). */
    public static String serverUrl = AppEnvironment.EnvironmentNames.prodMode;
    public static boolean isDebugMode = false;
    public static boolean showSpecialNetworkTip = false;
    public static String defaultType = "0";
    public static String sessionId = "";
    public static String clientSource = "ANDROID";
    /**
     * When false, saveSeedItems leaves the stored card list as it was but still sets the default
     * card fields in PayParams.
     */
    public static boolean enableCache = true;
    public static boolean isQuickPayMode = false;

    /** System property that names the payment front end, e.g. http://127.0.0.1:8080. */
    public static final String SERVER_PROPERTY = "pppay.server.url";
    /**
     * The file holds the cached account fields and the "seedKey" that encryptData uses;
     * clearUserData empties it.
     */
    private static final String PREFS = "pppay_user";

    public static String getServerAddress() {
        // Gives "" when the property is not set.
        return System.getProperty(SERVER_PROPERTY, "");
    }

    // ------------------------------------------------------------ text and amounts

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isBlank(String s) {
        // Text of only whitespace also counts as blank.
        return s == null || s.trim().length() == 0;
    }

    public static boolean isNullOrBlank(String s) {
        // isBlank runs first, so trim is never called on null. The word "null" in any case, with
        // or without spaces around it, also counts as blank.
        return isBlank(s) || "null".equalsIgnoreCase(s.trim());
    }

    public static boolean isZeroOrEmpty(String s) {
        if (isBlank(s)) {
            return true;
        }
        try {
            // Any numerically zero value counts, such as "0", "0.00" or "-0". Text that is not a
            // number also returns true.
            return new BigDecimal(s.trim()).signum() == 0;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    /**
     * type 1: fen to yuan with two decimals ("1234" to "12.34"); type 4: fen to whole yuan
     * ("10000" to "100"); type 0: whole yuan to fen ("100" to "10000").
     */
    public static String formatAmount(String amount, int type) {
        if (isBlank(amount)) {
            // Blank input gives a zero already in the target form: "0.00" for type 1, "0" for the
            // others.
            return type == 1 ? "0.00" : "0";
        }
        try {
            BigDecimal value = new BigDecimal(amount.trim());
            if (type == 0) {
                // Rounds half up to whole fen, so "12.345" becomes 1234.5 and then "1235".
                return value.multiply(new BigDecimal(100)).setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString();
            } else if (type == 4) {
                // Division by 100 is exact and never throws. Digits after the point are cut, not
                // rounded: "10099" becomes 100.99 and then "100".
                return value.divide(new BigDecimal(100)).setScale(0, BigDecimal.ROUND_DOWN).toPlainString();
            }
            // Every type other than 0 and 4 takes this path. For example, "1234" becomes "12.34"
            // and "5" becomes "0.05".
            return value.divide(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            // Text that is not a number is returned as it came, untrimmed.
            return amount;
        }
    }

    public static String getLastFourDigits(String cardNum) {
        if (isBlank(cardNum)) {
            return "";
        }
        String s = cardNum.trim();
        // The trimmed number's last four characters, e.g. "1234567890" gives "7890". Four or fewer
        // characters come back whole.
        return s.length() <= 4 ? s : s.substring(s.length() - 4);
    }

    public static String maskMobile(String mobile) {
        if (mobile == null || mobile.length() < 7) {
            return mobile;
        }
        // Keeps the first three and last four characters, so "12345678901" gives "123****8901".
        // Null or fewer than seven characters come back unchanged.
        return mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
    }

    public static String ellipsize(String s, int maxLength) {
        if (s == null || s.length() <= maxLength) {
            return s;
        }
        // Cuts to maxLength and adds "...", e.g. "abcdef" with 3 gives "abc...". Null or short
        // text comes back unchanged.
        return s.substring(0, maxLength) + "...";
    }

    public static boolean isValidMobile(String mobile) {
        // Accepts exactly eleven digits starting with 1, after trimming surrounding spaces.
        return mobile != null && Pattern.matches("^1\\d{10}$", mobile.trim());
    }

    public static boolean checkSmsCodeLength(Context context, String code, int length) {
        // A null code fails like a wrong length. On failure the toast is shown before false is
        // returned.
        if (code == null || code.trim().length() != length) {
            DialogUtil.showToast(context, context.getString(R.string.ppplugin_sms_vertify_code_toast));
            return false;
        }
        return true;
    }

    /** Checks an 18-digit resident ID number; returns the error text, or "" when it is valid. */
    public static String getIdCardError(String idNo) {
        // Seventeen digits plus a digit or X (either case) after trimming. The regex guarantees
        // the first seventeen are digits for the arithmetic below.
        if (idNo == null || !Pattern.matches("^\\d{17}[\\dXx]$", idNo.trim())) {
            return "ID number format error";
        }
        String s = idNo.trim().toUpperCase();
        // Each of the first seventeen digits is weighted by position, and the sum modulo 11
        // indexes the check characters.
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        String checks = "10X98765432";
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (s.charAt(i) - '0') * weights[i];
        }
        // A remainder of 0 needs '1', 2 needs 'X' and 10 needs '2'. Lower-case x passes because s
        // was upper-cased.
        return checks.charAt(sum % 11) == s.charAt(17) ? "" : "ID number check digit error";
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to nearest for positive values: 10 dp at density
        // 2.75 is 27.5, which becomes 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static String bundleToString(Bundle bundle) {
        if (bundle == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder("{");
        // Keys come in the Bundle's keySet order; the output looks like "{a=1, b=2}", and an empty
        // Bundle gives "{}".
        for (String key : bundle.keySet()) {
            if (sb.length() > 1) {
                sb.append(", ");
            }
            sb.append(key).append('=').append(bundle.get(key));
        }
        return sb.append('}').toString();
    }

    // ------------------------------------------------------------ cached account and cards

    private static SharedPreferences prefs(Context context) {
        // The application context makes every caller use the same "pppay_user" file.
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getCachedValue(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    /** Keeps the signed-in account in PayParams and in the preferences. */
    public static void saveUserInfo(BindCardListInfo info) {
        if (info == null) {
            return;
        }
        // PayParams.defaultCardNum must be set before saveDefaultCard, which compares each card
        // against it.
        PayParams.accountNo = info.accountNo;
        PayParams.usrsysid = info.userSysId;
        PayParams.userId = info.userId;
        PayParams.mobile = info.mobile;
        PayParams.realName = info.realName;
        PayParams.loginName = info.loginName;
        PayParams.merchantId = info.merchantId;
        PayParams.merchantUserId = info.merchantUserId;
        PayParams.defaultCardNum = info.defaultCardNum;
        // Only four fields go to the preferences; isAccountChanged later compares against the
        // cached accountNo.
        cacheUserInfo(info);
        // Falls back to the stored bound card list, which is never null and may be empty.
        saveDefaultCard(info.cardList != null ? info.cardList : getBindCardList(AppManager.getContext()));
    }

    /**
     * The signed-in user's default card (the one numbered defaultCardNum, else the first) as
     * PayParams.cardNum, bankName, cardType and bankCode, which forgot password checks.
     */
    private static void saveDefaultCard(ArrayList<UserPayItemInfo> cards) {
        // The loop does not break, so when several cards share defaultCardNum the last one wins.
        // With no match the first card stays, and an empty list takes the fields of a new
        // UserPayItemInfo.
        UserPayItemInfo card = cards.isEmpty() ? new UserPayItemInfo() : cards.get(0);
        for (UserPayItemInfo c : cards) {
            if (c.cardNum != null && c.cardNum.equals(PayParams.defaultCardNum)) {
                card = c;
            }
        }
        PayParams.cardNum = card.cardNum;
        PayParams.bankName = card.bankName;
        PayParams.cardType = card.cardType;
        PayParams.bankCode = card.bankCode;
    }

    public static void cacheUserInfo(BindCardListInfo info) {
        if (info == null) {
            return;
        }
        // Writes with apply, so the values land asynchronously.
        prefs(AppManager.getContext()).edit().putString("accountNo", info.accountNo)
                .putString("usrsysid", info.userSysId).putString("mobile", info.mobile)
                .putString("realName", info.realName).apply();
    }

    public static void clearUserData(Context context) {
        // Clearing also drops "seedKey", so the next encryptData makes a new key. CardStore.clear
        // removes the seeds encrypted under the old key at the same time.
        prefs(context).edit().clear().apply();
        CardStore.clear(context);
    }

    public static boolean isAccountChanged(Context context) {
        // False while PayParams has no account. Otherwise true when the cached accountNo differs,
        // an empty cache included.
        return !isEmpty(PayParams.accountNo) && !PayParams.accountNo.equals(getCachedValue(context, "accountNo"));
    }

    private static UserPayItemInfo toPayItem(SeedItemInfo seed) {
        UserPayItemInfo item = new UserPayItemInfo();
        item.bankName = seed.bankName;
        item.cardNum = seed.cardNum;
        item.bankCode = seed.bankCode;
        item.cardType = seed.cardType;
        item.seed = seed.seed;
        item.expDate = seed.expDate;
        item.obfuscatedId = seed.obfuscatedId;
        item.paymentMedium = seed.paymentMedium;
        item.payChannel = seed.payChannel;
        item.requiredFactor = seed.requiredFactor;
        return item;
    }

    /** The seeds as card rows, only those whose paymentMedium is in the filter ("a|b"), if set. */
    public static ArrayList<UserPayItemInfo> getUserPayItems(Context context, ArrayList<SeedItemInfo> seeds, String filter) {
        ArrayList<UserPayItemInfo> list = new ArrayList<>();
        if (seeds == null) {
            return list;
        }
        for (SeedItemInfo seed : seeds) {
            // Both sides are wrapped in "|" so only whole entries match. Filter "7|9" becomes
            // "|7|9|", which contains "|7|" but not "|17|".
            if (isBlank(filter) || ("|" + filter + "|").contains("|" + seed.paymentMedium + "|")) {
                list.add(toPayItem(seed));
            }
        }
        return list;
    }

    public static ArrayList<UserPayItemInfo> buildCardList(ArrayList<SeedItemInfo> seeds) {
        // A null filter keeps every seed.
        return getUserPayItems(null, seeds, null);
    }

    /** The bound cards saved by saveBindCards. */
    public static ArrayList<UserPayItemInfo> getBindCardList(Context context) {
        ArrayList<UserPayItemInfo> list = new ArrayList<>();
        try {
            // An empty stored value parses as "[]", giving an empty list.
            JSONArray array = new JSONArray(isEmpty(CardStore.getBindCardList(context)) ? "[]" : CardStore.getBindCardList(context));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                UserPayItemInfo item = new UserPayItemInfo();
                item.bankName = o.optString("bankName");
                item.cardNum = o.optString("cardNum");
                item.bankCode = o.optString("bankCode");
                item.cardType = o.optString("cardType");
                // The seed stays in the form toJson stored, that is, encryptData's Base64 text.
                item.seed = o.optString("seed");
                item.expDate = o.optString("expDate");
                item.obfuscatedId = o.optString("obfuscatedId");
                item.paymentMedium = o.optString("paymentMedium");
                item.payChannel = o.optString("payChannel");
                item.requiredFactor = o.optString("requiredFactor");
                list.add(item);
            }
        } catch (Exception e) {
            // A parse failure at any item discards the items read so far, so the result is all or
            // nothing.
            list.clear();
        }
        return list;
    }

    private static String toJson(ArrayList<SeedItemInfo> seeds) {
        JSONArray array = new JSONArray();
        try {
            for (SeedItemInfo s : seeds) {
                // Only the seed is encrypted before storage; the other fields are kept as plain
                // text.
                array.put(new JSONObject().put("bankName", s.bankName).put("cardNum", s.cardNum)
                        .put("bankCode", s.bankCode).put("cardType", s.cardType).put("seed", encryptData(s.seed))
                        .put("expDate", s.expDate).put("obfuscatedId", s.obfuscatedId)
                        .put("paymentMedium", s.paymentMedium).put("payChannel", s.payChannel)
                        .put("requiredFactor", s.requiredFactor));
            }
        } catch (Exception e) {
            // Any failure, a null seeds list included, stores an empty array instead of a partial
            // one.
            return "[]";
        }
        return array.toString();
    }

    public static void saveSeedItems(Context context, ArrayList<SeedItemInfo> seeds, String seedKey) {
        if (seeds != null && enableCache) {
            CardStore.saveBindCardList(context, toJson(seeds));
        }
        // PayParams gets the default card from the seeds even when the list is not stored.
        if (seeds != null) {
            saveDefaultCard(buildCardList(seeds));
        }
    }

    public static void saveBindCards(Context context, BindCardListInfo info, ArrayList<SeedItemInfo> seeds, String defaultCard) {
        // saveUserInfo fills PayParams first, and saveSeedItems then overwrites its card fields
        // from the seeds. The card picked by defaultCard is stored last, and only when seeds is
        // non-empty.
        saveUserInfo(info);
        saveSeedItems(context, seeds, defaultCard);
        DefaultPayInfo payInfo = getDefaultPayInfo(context, info, seeds, defaultCard);
        if (payInfo != null) {
            CardStore.saveDefaultCard(context, payInfoJson(payInfo));
        }
    }

    public static void saveLimitDetail(Context context, String detailList) {
        // An empty value keeps the earlier saved limits.
        if (!isEmpty(detailList)) {
            CardStore.saveDetailList(context, detailList);
        }
    }

    public static void saveCardCache(Context context, String cacheId) {
        CardStore.saveCardCache(context, cacheId);
    }

    public static void saveConfig(Context context, ConfigItem config) {
        // Kept in memory only, in BasicActivity.orderInfo; nothing is written to storage.
        BasicActivity.orderInfo = config;
    }

    private static String payInfoJson(DefaultPayInfo p) {
        try {
            // The seed is encrypted, savedTime is the current millisecond count as text, and
            // display is not among the saved keys.
            return new JSONObject().put("accountNo", p.accountNo).put("usrsysid", p.usrsysid).put("mobile", p.mobile)
                    .put("bankName", p.bankName).put("cardNum", p.cardNum).put("bankCode", p.bankCode)
                    .put("cardType", p.cardType).put("seed", encryptData(p.seed)).put("expDate", p.expDate)
                    .put("obfuscatedId", p.obfuscatedId).put("paymentMedium", p.paymentMedium)
                    .put("payChannel", p.payChannel).put("requiredFactor", p.requiredFactor)
                    .put("savedTime", String.valueOf(System.currentTimeMillis())).toString();
        } catch (Exception e) {
            // On failure CardStore would save "", which getCachedPayInfo reads as null.
            return "";
        }
    }

    /** The default card saved last, or null. */
    public static DefaultPayInfo getCachedPayInfo(Context context) {
        String json = CardStore.getDefaultCard(context);
        if (isEmpty(json)) {
            // Nothing saved yet.
            return null;
        }
        try {
            JSONObject o = new JSONObject(json);
            DefaultPayInfo p = new DefaultPayInfo();
            p.accountNo = o.optString("accountNo");
            p.usrsysid = o.optString("usrsysid");
            p.mobile = o.optString("mobile");
            p.bankName = o.optString("bankName");
            p.cardNum = o.optString("cardNum");
            p.bankCode = o.optString("bankCode");
            p.cardType = o.optString("cardType");
            // Still the encrypted text written by payInfoJson, and display stays unset.
            p.seed = o.optString("seed");
            p.expDate = o.optString("expDate");
            p.obfuscatedId = o.optString("obfuscatedId");
            p.paymentMedium = o.optString("paymentMedium");
            p.payChannel = o.optString("payChannel");
            p.requiredFactor = o.optString("requiredFactor");
            p.savedTime = o.optString("savedTime");
            return p;
        } catch (Exception e) {
            // Stored text that is not valid JSON.
            return null;
        }
    }

    /**
     * The card to pay with: the seed at index "defaultIndex" when it is a number in range, else
     * the seed with that card number, else the first seed.
     */
    public static DefaultPayInfo getDefaultPayInfo(Context context, BindCardListInfo info, ArrayList<SeedItemInfo> seeds, String defaultIndex) {
        if (seeds == null || seeds.isEmpty()) {
            return null;
        }
        // The first seed is the fallback for every case that picks nothing else.
        SeedItemInfo seed = seeds.get(0);
        try {
            // A null or non-numeric defaultIndex throws here and goes to the search by card
            // number. A long card number does not fit an int, so it also goes there.
            int i = Integer.parseInt(defaultIndex);
            // A number out of range keeps the first seed; no search by card number is made. With
            // three seeds "1" picks the second and "5" the first.
            if (i >= 0 && i < seeds.size()) {
                seed = seeds.get(i);
            }
        } catch (Exception e) {
            // When several seeds share the number, the last match wins; no match keeps the first
            // seed.
            for (SeedItemInfo s : seeds) {
                if (s.cardNum != null && s.cardNum.equals(defaultIndex)) {
                    seed = s;
                }
            }
        }
        // A null info leaves the account fields unset, and the card fields still come from the
        // seed.
        DefaultPayInfo p = new DefaultPayInfo();
        if (info != null) {
            p.accountNo = info.accountNo;
            p.usrsysid = info.userSysId;
            p.mobile = info.mobile;
        }
        p.bankName = seed.bankName;
        p.cardNum = seed.cardNum;
        p.bankCode = seed.bankCode;
        p.cardType = seed.cardType;
        // Unlike the stored forms, this seed is copied as it came, not encrypted.
        p.seed = seed.seed;
        p.expDate = seed.expDate;
        p.obfuscatedId = seed.obfuscatedId;
        p.paymentMedium = seed.paymentMedium;
        p.payChannel = seed.payChannel;
        p.requiredFactor = seed.requiredFactor;
        p.display = seed.display;
        return p;
    }

    public static String getCardNum(Context context, BindCardListInfo info, ArrayList<SeedItemInfo> seeds, String defaultType) {
        DefaultPayInfo p = getDefaultPayInfo(context, info, seeds, defaultType);
        // "" when there are no seeds.
        return p == null ? "" : p.cardNum;
    }

    public static boolean hasSeedItems(ArrayList<SeedItemInfo> seeds) {
        return seeds != null && !seeds.isEmpty();
    }

    /** True when no bank card is bound, only the account itself (payment medium "9"). */
    public static boolean needBindCard(ArrayList<SeedItemInfo> seeds) {
        // A null or empty list, or one with only medium "9" entries, needs a card bound.
        if (seeds == null) {
            return true;
        }
        for (SeedItemInfo s : seeds) {
            if (!"9".equals(s.paymentMedium)) {
                return false;
            }
        }
        return true;
    }

    public static SeedItemInfo findDefaultCard(ArrayList<SeedItemInfo> seeds) {
        if (seeds == null) {
            return null;
        }
        for (SeedItemInfo s : seeds) {
            // Returns the first bank card. When only the account entry ("9") exists, the first
            // item is used, and an empty list gives null.
            if (!"9".equals(s.paymentMedium)) {
                return s;
            }
        }
        return seeds.isEmpty() ? null : seeds.get(0);
    }

    public static UserPayItemInfo findCardByBankCode(Context context, String bankCode) {
        for (UserPayItemInfo item : getBindCardList(context)) {
            // Searches the stored list, and the first card with that bank code wins. A null
            // bankCode matches nothing.
            if (item.bankCode != null && item.bankCode.equals(bankCode)) {
                return item;
            }
        }
        return null;
    }

    /** The seed value of the first item, which for the account (medium "9") is its balance. */
    public static String getFirstSeedValue(ArrayList<SeedItemInfo> seeds) {
        return seeds == null || seeds.isEmpty() ? "" : seeds.get(0).seed;
    }

    public static String getAccountBalance(ArrayList<SeedItemInfo> seeds) {
        if (seeds != null) {
            for (SeedItemInfo s : seeds) {
                // The seed of the first medium "9" entry; "" when there is none.
                if ("9".equals(s.paymentMedium)) {
                    return s.seed;
                }
            }
        }
        return "";
    }

    public static boolean isCardExpired(Context context) {
        DefaultPayInfo p = getCachedPayInfo(context);
        // A missing cache, an empty expDate, or one that is not four characters counts as not
        // expired.
        if (p == null || isEmpty(p.expDate) || p.expDate.length() != 4) {
            return false;
        }
        java.util.Calendar now = java.util.Calendar.getInstance();
        // Builds the current month as a two-digit year times 100 plus the month; Calendar.MONTH
        // starts at 0, hence the +1.
        int yymm = (now.get(java.util.Calendar.YEAR) % 100) * 100 + now.get(java.util.Calendar.MONTH) + 1;
        try {
            // The test is strictly less than, so a card still counts as valid in its expiry month.
            // Non-numeric digits count as not expired.
            return Integer.parseInt(p.expDate) < yymm;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean isCardInfoComplete(com.chinaums.pppay.model.QuickPayTokenInfo info) {
        // Both paySn and payToken must be non-empty.
        return info != null && !isEmpty(info.paySn) && !isEmpty(info.payToken);
    }

    private static String rawField(BaseResponse rsp, String name) {
        try {
            // Reads from the raw response text, so fields the response class does not map can
            // still be found. A null response, missing text or bad JSON gives "".
            return rsp == null || rsp.json == null ? "" : new JSONObject(rsp.json).optString(name);
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean hasPayToken(BaseResponse rsp) {
        return !isEmpty(rawField(rsp, "payToken"));
    }

    /** The response carries both the pay serial number and the pay token. */
    public static boolean isBindCardResponseValid(BaseResponse rsp) {
        return !isEmpty(rawField(rsp, "paySn")) && hasPayToken(rsp);
    }

    public static int getBankLogoRes(String bankName) {
        return R.drawable.bank_logo_default;
    }

    /** The real-name account can open pay settings directly. */
    public static boolean isSpecialCardType() {
        return !isEmpty(PayParams.realName);
    }

    public static boolean isOfflineMode() {
        return AccountManager.isOfflineMode();
    }

    public static boolean isPaymentModeEleven() {
        // Compares the shared WelcomeActivity.mode with "11".
        return "11".equals(WelcomeActivity.mode);
    }

    /**
     * Reversible protection of a card seed before it is stored: AES-GCM with a random IV put
     * before the ciphertext, under a random key made on first use and kept in this app's own
     * preferences, never sent.
     */
    public static String encryptData(String data) {
        // Null or empty input comes back unchanged; it is neither encrypted nor turned into "".
        if (isEmpty(data)) {
            return data;
        }
        try {
            SharedPreferences keyPrefs = prefs(AppManager.getContext());
            // The key is made on the first call and reused, and clearUserData removes it with the
            // rest of the file.
            String keyText = keyPrefs.getString("seedKey", null);
            if (keyText == null) {
                // 16 random bytes, so the cipher is AES-128.
                byte[] newKey = new byte[16];
                new SecureRandom().nextBytes(newKey);
                keyText = Base64.encodeToString(newKey, Base64.NO_WRAP);
                keyPrefs.edit().putString("seedKey", keyText).apply();
            }
            // A fresh 12-byte IV for each call, so the same seed never encrypts to the same text
            // twice under one key.
            byte[] iv = new byte[12];
            new SecureRandom().nextBytes(iv);
            // GCM adds a 128-bit tag after the ciphertext. Decrypting needs the same key, the
            // first 12 bytes as the IV and a 128-bit tag length.
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Base64.decode(keyText, Base64.NO_WRAP), "AES"),
                    new GCMParameterSpec(128, iv));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(iv);
            out.write(cipher.doFinal(data.getBytes("UTF-8")));
            // The output is Base64 without line breaks of the IV followed by the ciphertext and
            // tag.
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure gives "", so a seed can be stored empty rather than in plain text.
            return "";
        }
    }

    // ------------------------------------------------------------ device and state

    public static String getAndroidId(Context context) {
        // A null context or missing id gives "".
        String id = context == null ? null : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getOperatorName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    public static String getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width times height in pixels, e.g. "1080*2340".
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static String getWifiSsid(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String ssid = wm == null || wm.getConnectionInfo() == null ? null : wm.getConnectionInfo().getSSID();
            return ssid == null ? "" : ssid;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getNetworkTypeName(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // "NONE" when no network is active, else the platform's type name, such as "WIFI" or
        // "MOBILE".
        return info == null ? "NONE" : info.getTypeName();
    }

    public static String getRiskClientId() {
        return AccountManager.getDeviceId();
    }

    /** The first IPv4 address of this device that is not loopback. */
    public static String getIpAddress(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    // A four-byte address is IPv4. The first match in interface order is returned,
                    // and any error or no match gives "".
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    public static String getDeviceFingerprint(Context context) {
        try {
            // A SHA-256 hash of the Android id, manufacturer, model and serial joined together. It
            // stays the same for as long as those values don't change.
            byte[] d = MessageDigest.getInstance("SHA-256").digest((getAndroidId(context) + Build.MANUFACTURER + Build.MODEL
                    + Build.SERIAL).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                // Lower-case hex, 64 characters, unlike the upper-case hex of CardStore.deriveKey.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDeviceInfoJson(Context context) {
        try {
            return new JSONObject().put("model", Build.MODEL).put("manufacturer", Build.MANUFACTURER)
                    .put("osVersion", Build.VERSION.RELEASE).put("screen", getScreenSize(context))
                    .put("network", getNetworkTypeName(context)).toString();
        } catch (Exception e) {
            return "{}";
        }
    }

    public static boolean isNetworkAvailable(Context context, boolean showTip) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Only a connected active network counts.
        boolean ok = info != null && info.isConnected();
        // The toast is shown only when asked and the network is down.
        if (!ok && showTip) {
            DialogUtil.showToast(context, context.getString(R.string.connect_internet));
        }
        return ok;
    }

    public static Boolean isNfcAvailable(Context context) {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context);
        // Never null: false when the device has no NFC adapter or NFC is off.
        return Boolean.valueOf(adapter != null && adapter.isEnabled());
    }

    public static boolean isKeyguardLocked(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return km != null && km.isKeyguardLocked();
    }

    public static boolean isTopActivity(Context context, String className) {
        Activity top = AppManager.getInstance().currentActivity();
        // Compares the full class name, so className must include the package.
        return top != null && top.getClass().getName().equals(className);
    }

    public static boolean isNfcPayRunning(Context context) {
        return AppManager.getInstance().hasActivity(ActivityNFCPay.class);
    }

    public static boolean isDialogPayActivityRunning(Context context) {
        return AppManager.getInstance().hasActivity(DialogPayActivity.class);
    }

    public static boolean isDisplayViewPayRunning(Context context) {
        return AppManager.getInstance().hasActivity(DisplayViewPayActivity.class);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // The package manager throws for packages that are not installed, which becomes false.
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The Ping An wallet app is installed and carries a signature. */
    public static boolean isPaicWalletSigned(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo("com.paic.zhifu.wallet.activity",
                    PackageManager.GET_SIGNATURES);
            // Any failure, the package missing included, gives false.
            return info.signatures != null && info.signatures.length > 0;
        } catch (Exception e) {
            return false;
        }
    }

    /** When GPS is off, asks to open the location settings; "cancel" runs cancelListener. */
    public static boolean checkGpsEnabled(final Context context, final View.OnClickListener cancelListener) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Returns true at once when GPS is on. With no location service the dialog is shown.
        if (lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return true;
        }
        // The dialog does not block. The method returns false at once, and the choice arrives
        // later through the listeners.
        DialogUtil.showConfirmDialog(context, context.getString(R.string.ppplugin_gps_prompt), Gravity.CENTER,
                context.getString(R.string.cancel), context.getString(R.string.confirm), cancelListener,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openLocationSettings(context);
                    }
                });
        return false;
    }

    public static void openLocationSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Needed because context may not be an activity, and starting an activity from any other
        // context needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void hideSoftInput(Activity activity) {
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing when no view has focus.
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void sendUpdateUserInfoBroadcast(Context context) {
        Intent intent = new Intent("free.pwd.value.update");
        // Setting the package limits delivery to receivers in this app.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /** Ends the payment as cancelled: the merchant receives errCode 1000. */
    public static void cancelPayment(Activity activity) {
        // The result goes out before exitApp closes the screens.
        WelcomeActivity.broadcastResult("1000", activity.getString(R.string.pos_pay_status_1000));
        AppManager.getInstance().exitApp();
    }

    // ------------------------------------------------------------ pay code images

    public static Bitmap createQrBitmap(String content, int size) {
        return codeBitmap(content, BarcodeFormat.QR_CODE, size, size);
    }

    public static Bitmap createBarcodeBitmap(String content, int width, int height) {
        return codeBitmap(content, BarcodeFormat.CODE_128, width, height);
    }

    /** The code drawn black on white by ZXing, or null when it can't be drawn. */
    private static Bitmap codeBitmap(String content, BarcodeFormat format, int width, int height) {
        try {
            // ZXing may return a matrix larger than asked when the content needs more modules, so
            // the matrix's own size is used below.
            BitMatrix matrix = new MultiFormatWriter().encode(content, format, width, height);
            int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];
            for (int y = 0; y < matrix.getHeight(); y++) {
                for (int x = 0; x < matrix.getWidth(); x++) {
                    // Pixels are laid out row by row: index y times width plus x.
                    pixels[y * matrix.getWidth() + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        } catch (WriterException | IllegalArgumentException e) {
            // Content or sizes ZXing refuses give null, so callers must check.
            return null;
        }
    }

    // ------------------------------------------------------------ dialogs

    private static Dialog show(Context context, String title, String message, String positive, final HandleDialogData onPositive,
                               String negative, final HandleDialogData onNegative, boolean cancelable) {
        // A null title or button label leaves that part out of the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message).setCancelable(cancelable);
        if (title != null) {
            builder.setTitle(title);
        }
        // A button whose handler is null only closes the dialog.
        if (positive != null) {
            builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (onPositive != null) {
                        onPositive.handle();
                    }
                }
            });
        }
        if (negative != null) {
            builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (onNegative != null) {
                        onNegative.handle();
                    }
                }
            });
        }
        Dialog dialog = builder.create();
        // Not shown when the context is a finishing activity, but the dialog is still returned.
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    private static HandleDialogData wrap(final View.OnClickListener listener) {
        // The click listener is called with a null View.
        return listener == null ? null : new HandleDialogData() {
            @Override
            public void handle() {
                listener.onClick(null);
            }
        };
    }

    /** Two buttons: left runs onLeft, right runs onRight. Colours and sizes are the caller's style. */
    public static Dialog showTwoButtonDialog(Context context, String message, String left, String right, int leftColor,
                                             int rightColor, int gravity, int textSize, boolean cancelable,
                                             HandleDialogData onLeft, HandleDialogData onRight) {
        // right becomes the positive button and left the negative one.
        return show(context, null, message, right, onRight, left, onLeft, cancelable);
    }

    public static Dialog showTwoButtonTitleDialog(Context context, String title, String message, String left, String right,
                                                  int leftColor, int rightColor, int gravity, int textSize, boolean cancelable,
                                                  View.OnClickListener onLeft, View.OnClickListener onRight) {
        // The View listeners are wrapped into HandleDialogData; null ones stay null.
        return show(context, title, message, right, wrap(onRight), left, wrap(onLeft), cancelable);
    }

    public static Dialog showConfirmDialog(Context context, String message, String left, String right, int gravity,
                                           int textSize, boolean cancelable, HandleDialogData onLeft, HandleDialogData onRight) {
        return show(context, null, message, right, onRight, left, onLeft, cancelable);
    }

    public static Dialog showOneButtonDialog(Context context, String message, String button, int gravity, float textSize,
                                             boolean cancelable, HandleDialogData onButton) {
        // One positive button only.
        return show(context, null, message, button, onButton, null, null, cancelable);
    }

    public static Dialog showOneButtonTitleDialog(Context context, String title, String message, String button, int gravity,
                                                  float textSize, boolean cancelable, HandleDialogData onButton) {
        return show(context, title, message, button, onButton, null, null, cancelable);
    }

    /** Asks whether to give up the payment; giving up ends it as cancelled. */
    public static void showGiveUpPayDialog(final Activity activity, String pageFrom) {
        // Not cancelable, so only the buttons close it. Cancel just closes it, and confirm ends
        // the payment.
        showTwoButtonDialog(activity, activity.getString(R.string.ppplugin_if_giveup_pay_prompt), activity.getString(R.string.cancel),
                activity.getString(R.string.confirm), Color.GRAY, Color.RED, Gravity.CENTER, 30, false, null,
                new HandleDialogData() {
                    @Override
                    public void handle() {
                        cancelPayment(activity);
                    }
                });
    }

    /**
     * Takes the device's last known position (GPS, else network) as the source location of the
     * requests, then tells the handler: message 9010 when there is one, 9011 when there is none.
     */
    public static void fetchLocation(Context context, Handler handler) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        android.location.Location location = null;
        try {
            // GPS is tried first and network only when GPS has no fix. No location service gives
            // none.
            location = lm == null ? null : lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null && lm != null) {
                location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            // Missing location permission throws here and is treated as no position.
            location = null;
        }
        if (location != null) {
            // Stored as "longitude,latitude", longitude first.
            ClientInfo.setSourceLocation(location.getLongitude() + "," + location.getLatitude());
        }
        // handler must not be null; the message is sent in both cases.
        handler.sendEmptyMessage(location != null ? 9010 : 9011);
    }
}
