/*
 * Static helpers for dp/pixel conversion, arrow-prefixed change text with colored arrows, screen
 * size, app version, drawable lookup by type and a device id. Most of them read the static
 * TimiApplication.appContext, so it must be set before they are called. getDeviceId takes
 * ANDROID_ID, swaps in a random UUID when isValidAndroidId rejects it, then masks disallowed
 * characters.
 */
package com.aldator.timiclient.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.aldator.timiclient.TimiApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class CommonUtils {

    public static void vibrate2(Context context, long milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(milliseconds);
    }

    /**
     * Adds 0.5 before truncating to round: 10.3 dp at density 2.0 gives 20.6 + 0.5 = 21.1, so 21
     * px.
     */
    public static int dp2px(float dpValue) {
        final float scale = TimiApplication.appContext.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Inverse of dp2px with the same rounding: 25 px at density 3.0 gives 8.33 + 0.5 = 8.83, so 8
     * dp.
     */
    public static int px2dp(float pxValue) {
        final float scale = TimiApplication.appContext.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * formats[0] is an optional prefix and formats[1] an optional suffix; later entries are
     * ignored and empty ones skipped. For example, 3.456 with an up arrow and "%" gives "↑3.46%".
     */
    public static CharSequence formatChange(double change, CharSequence... formats) {
        CharSequence prefix = formats.length > 0 ? formats[0] : null;
        CharSequence suffix = formats.length > 1 ? formats[1] : null;
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(prefix)) {
            builder.append(prefix);
        }
        builder.append(String.format("%.2f", change));
        if (!TextUtils.isEmpty(suffix)) {
            builder.append(suffix);
        }

        return builder.toString();
    }

    /**
     * Negative values are negated before formatting, so -1.5 becomes "↓1.50" plus the unit;
     * exactly 0 returns a fixed label with no arrow or unit.
     */
    public static CharSequence buildColoredChange(double change, String unit) {
        CharSequence result;
        if (change > 0) {
            result = formatChange(change, "\u2191", unit);
        } else if (change == 0) {
            result = "相同";
        } else {
            result = formatChange(-change, "\u2193", unit);
        }

        return colorizeArrows(result.toString());
    }

    /**
     * Each arrow character gets its own one-character span, and searching again from p + 1 moves
     * past each match so every arrow is colored. Null or empty input gives an empty
     * SpannableString.
     */
    public static SpannableString colorizeArrows(String src) {
        if (TextUtils.isEmpty(src)) {
            return new SpannableString("");
        }

        SpannableString result = new SpannableString(src);
        int p = -1;
        while ((p = src.indexOf("\u2191", p + 1)) != -1) {
            result.setSpan(new ForegroundColorSpan(0xFFD0021B), p, p + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        p = -1;
        while ((p = src.indexOf("\u2193", p + 1)) != -1) {
            result.setSpan(new ForegroundColorSpan(0xFFB8BD00), p, p + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return result;
    }

    /**
     * 获取当前应用程序的版本号。
     */
    public static int getVersionCode() {
        // Returned unchanged when the package lookup fails.
        int versionCode = 0;
        try {
            versionCode = TimiApplication.appContext.getPackageManager()
                    .getPackageInfo(TimiApplication.appContext.getPackageName(), 0).versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager)
                TimiApplication.appContext.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager)
                TimiApplication.appContext.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * Builds the drawable name at run time: type 5 looks up type_big_5 and type -3 looks up
     * type_big_n3. getIdentifier returns 0 when no match exists.
     */
    public static int getTypeBigDrawableId(int type) {
        if (type >= 0) {
            return TimiApplication.appContext.getResources().getIdentifier("type_big_" + type, "drawable", "com.aldator.timiclient");
        } else {
            return TimiApplication.appContext.getResources().getIdentifier("type_big_n" + Math.abs(type), "drawable", "com.aldator.timiclient");
        }
    }

    /**
     * 获取 android id
     */
    public static String getAndroidId(Context ctx) {
        // Left empty if the settings read throws; getString can also return null, which
        // isValidAndroidId rejects.
        String id = "";
        try {
            id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * 获取设备ID
     */
    public static String getDeviceId(Context ctx) {
        String ret = getAndroidId(ctx);
        if (!isValidAndroidId(ret)) {
            // A new UUID is made on every call that falls back, so the id only repeats across
            // calls when ANDROID_ID is valid.
            ret = UUID.randomUUID().toString();
        }
        if (!TextUtils.isEmpty(ret)) {
            ret = ret.replaceAll("[^a-zA-Z0-9-*]", "*");
        }
        return ret;
    }

    /**
     * Entries must be lowercase, because isValidAndroidId lowercases its input before the lookup.
     */
    public static final List<String> INVALID_IDS = new ArrayList<String>() {{
        add("9774d56d682e549c");
        add("0123456789abcdef");
    }};

    public static boolean isValidAndroidId(String androidId) {
        if (TextUtils.isEmpty(androidId)) {
            return false;
        }
        return !INVALID_IDS.contains(androidId.toLowerCase());
    }

}
