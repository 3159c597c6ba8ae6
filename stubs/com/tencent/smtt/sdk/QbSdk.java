// Stand-in for the outside Tencent X5 web core (tbssdk): the served tbssdk 44286 boots its own engine (core files, threads, reports) on first use, so this plain stand-in is the system WebView.
package com.tencent.smtt.sdk;

import java.util.Map;

public class QbSdk {
    /** The settings tune the X5 core's loading; the system WebView has no use for them. */
    public static void initTbsSettings(Map<String, Object> settings) {
    }
}
