/*
 * Wraps android.util.Log behind one static switch that every print method checks first. Messages
 * pass through String.valueOf, so a null message prints as "null" and does not throw.
 */
package com.dranero.adcommon.log;

import android.content.Context;
import android.util.Log;

import com.dranero.adcommon.SdkConstants;

/**
 * SDK log. Nothing is printed until isOpenLog(true); the default follows SdkConstants.LogSwitch.
 */
public class LogUtils {
    private static final String TAG = "EmarSdk";
    /**
     * Read on every call, so isOpenLog takes effect for all later log calls.
     */
    private static boolean open = SdkConstants.LogSwitch.IS_OPEN;

    public static void isOpenLog(boolean isOpen) {
        open = isOpen;
    }

    /** Local log files are off (LogSwitch.IS_WRITE), so there is nothing to prepare. */
    public static void initLogFile(Context context) {
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (open) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (open) Log.i(tag, String.valueOf(msg));
    }

    public static void i(Class<?> cls, String msg) {
        // The class's simple name becomes the tag, e.g. "LogUtils" for this class.
        i(cls.getSimpleName(), msg);
    }

    public static void w(String tag, String msg) {
        if (open) Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (open) Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, Throwable e) {
        if (open) Log.e(tag, String.valueOf(e), e);
    }

    public static void e(Throwable e) {
        e(TAG, e);
    }
}
