/*
 * Logs an error with its stack trace under one Android log tag.
 */
package com.privilia.ads.sdk;

import android.util.Log;

public class Logger {
    private static final String TAG = "AdSdk";

    public static void error(String where, Throwable e) {
        Log.e(TAG, where, e);
    }
}
