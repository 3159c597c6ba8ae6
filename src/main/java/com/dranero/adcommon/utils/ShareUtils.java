/*
 * Wraps private-mode SharedPreferences reads and writes in static helpers, returning 0, 0L or an
 * empty string for absent keys.
 */
package com.dranero.adcommon.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dranero.adcommon.SdkConstants;
import com.dranero.adcommon.sdk.SspSdkManager;

/**
 * The SDK's SharedPreferences (file SdkConstants.APP_SHARE_NAME unless another is named). Calls
 * without a context use the one SspSdkManager was started with.
 */
public class ShareUtils {

    /**
     * MODE_PRIVATE keeps the file to this app; the lookup runs on every call and nothing is cached
     * here.
     */
    private static SharedPreferences prefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    private static SharedPreferences prefs(Context context) {
        return prefs(context, SdkConstants.APP_SHARE_NAME);
    }

    /**
     * The overloads without a context resolve it here, so they need the SDK manager to hold one.
     */
    private static Context sdkContext() {
        return SspSdkManager.getInstance().getContext();
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static String getString(String key) {
        return getString(sdkContext(), key);
    }

    public static void putString(Context context, String key, String value) {
        // apply() writes to disk asynchronously without reporting failure, while reads right
        // afterwards already see the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    public static void putString(String key, String value) {
        putString(sdkContext(), key, value);
    }

    public static int getInt(String key) {
        return prefs(sdkContext()).getInt(key, 0);
    }

    public static void putInt(String key, int value) {
        prefs(sdkContext()).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key, String file) {
        // Reads the named file, so it only sees longs stored by putLong under the same file name.
        return prefs(context, file).getLong(key, 0L);
    }

    public static void putLong(Context context, String key, long value, String file) {
        prefs(context, file).edit().putLong(key, value).apply();
    }
}
