package app.common;

import android.util.Log;

/**
 * Debug log of the app: messages go to logcat, under the caller's class name when one is given.
 */
public class Logger {
    private static final String TAG = "Timi";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void logWithTag(Class<?> cls, String msg) {
        Log.d(cls.getSimpleName(), String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
