/*
 * Reads and writes two values in their own private preferences file, "pppay_secure", kept apart
 * from CardStore's. One is a string that reads "" when unset; the other is an int state that only
 * has a setter here. Writes are applied asynchronously.
 */
package com.chinaums.pppay.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The encrypted card info the NFC service hands to a POS, and its state.
 */
public class SecurePrefs {
    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("pppay_secure", Context.MODE_PRIVATE);
    }

    public static String getSecureValue(Context context) {
        return prefs(context).getString("value", "");
    }

    public static void setSecureValue(Context context, String value) {
        prefs(context).edit().putString("value", value).apply();
    }

    public static void setSecureState(Context context, int state) {
        prefs(context).edit().putInt("state", state).apply();
    }
}
