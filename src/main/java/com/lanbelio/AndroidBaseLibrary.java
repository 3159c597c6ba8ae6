/*
 * Stores one process-wide context and channel in static fields for the library's utilities to
 * read. initialize must run before those utilities are used, since they read getContext() without
 * a null check.
 */
package com.lanbelio;

import android.content.Context;

/**
 * 基础库的入口: 保存应用的 Context, 供库内各工具类使用
 */
public class AndroidBaseLibrary {
    private static Context sContext;
    private static String sChannel;

    public static void initialize(Context context, boolean debug, String channel) {
        setContext(context);
        sChannel = channel;
    }

    public static String getChannel() {
        return sChannel;
    }

    public static void setContext(Context context) {
        // The application context is kept because it outlives any Activity; the given context is
        // used only if getApplicationContext() returns null, and a null context clears the field.
        sContext = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return sContext;
    }
}
