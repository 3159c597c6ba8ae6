/*
 * Serialises value with Gson and stores the text in "pppay_objects" under the class's full name. A
 * later save of the same class replaces the earlier one.
 */
package com.chinaums.pppay.storage;

import android.content.Context;

import com.chinaums.pppay.app.AppManager;
import com.google.gson.Gson;

/**
 * Keeps one object per class, as JSON.
 */
public class StorageHelper {
    public static <T> void save(T value, Class<T> cls) {
        AppManager.getContext().getSharedPreferences("pppay_objects", Context.MODE_PRIVATE).edit()
                .putString(cls.getName(), new Gson().toJson(value)).apply();
    }
}
