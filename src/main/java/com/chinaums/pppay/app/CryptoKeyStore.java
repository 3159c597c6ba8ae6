/*
 * Persists two session keys as Base64 text without line breaks in the private preferences file
 * "pppay_keys", and decodes them back on each read.
 */
package com.chinaums.pppay.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

/**
 * The work key and MAC key of the front-end session, kept for later transactions.
 */
public class CryptoKeyStore {
    private static SharedPreferences prefs() {
        return AppManager.getContext().getSharedPreferences("pppay_keys", Context.MODE_PRIVATE);
    }

    private static byte[] read(String name) {
        String v = prefs().getString(name, null);
        // Null when the key was never saved.
        return v == null ? null : Base64.decode(v, Base64.NO_WRAP);
    }

    public static byte[] getWorkKey() {
        return read("wk");
    }

    public static byte[] getMacKey() {
        return read("mk");
    }

    /**
     * Both keys go into one edit, so they are replaced together. Both arrays must be non-null.
     */
    public static void saveKeys(byte[] workKey, byte[] macKey) {
        prefs().edit().putString("wk", Base64.encodeToString(workKey, Base64.NO_WRAP))
                .putString("mk", Base64.encodeToString(macKey, Base64.NO_WRAP)).apply();
    }
}
