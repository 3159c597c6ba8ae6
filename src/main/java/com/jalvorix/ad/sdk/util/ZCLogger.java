/*
 * Writes error logs; a null message is logged as "null" rather than failing.
 */
package com.jalvorix.ad.sdk.util;

import android.util.Log;

public class ZCLogger {
    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
