/*
 * Static logger with one shared debug flag and one tag. Info messages are dropped unless init
 * turned debug on; errors always go out.
 */
package com.lanbelio.guihua.base.common.log;

import android.app.Application;
import android.util.Log;

/**
 * SDK 日志: init 打开或关闭, tag 设置下一条日志的标签
 */
public class L {
    private static final String DEFAULT_TAG = "GHSDK";
    private static boolean sDebug;
    private static String sTag = DEFAULT_TAG;

    public static void init(boolean isDebug, Application application) {
        sDebug = isDebug;
    }

    public static void tag(String tag) {
        // null resets to "GHSDK". The tag stays in effect for every later message until changed.
        sTag = tag == null ? DEFAULT_TAG : tag;
    }

    public static void i(String msg) {
        if (sDebug) {
            // String.valueOf turns a null message into "null" instead of throwing.
            Log.i(sTag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        // Not gated by sDebug, so errors are logged even in release.
        Log.e(sTag, String.valueOf(msg));
    }
}
