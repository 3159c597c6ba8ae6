/*
 * Wraps one private SharedPreferences file opened by name, handing out the store and fresh editors
 * and keeping the application context.
 */
package com.dranero.adcommon.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class PrefLoader {

    private SharedPreferences sharedPreferences;

    public Context context;

    public PrefLoader(Context context, String name) {
        sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        this.context = context.getApplicationContext();
    }

    public SharedPreferences get() {
        return sharedPreferences;
    }

    /**
     * The caller's editor is used so several writes commit together; an empty or null value
     * removes the key instead of storing an empty string.
     */
    public void putString(SharedPreferences.Editor putExtra, String KEY, String value) {
        if (TextUtils.isEmpty(value)) {
            putExtra.remove(KEY);
        } else {
            putExtra.putString(KEY, value);
        }
    }

    public SharedPreferences.Editor editor() {
        return get().edit();
    }
}
