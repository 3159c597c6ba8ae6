// Stand-in for the outside Sensors Analytics SDK (not served by Maven Central): takes the calls and sends nothing.
package com.sensorsdata.analytics.android.sdk.jsbridge;

import android.view.View;

import java.util.Map;

/** Called by instrumented code just before a WebView's own loadUrl; the page load itself stays with the WebView. */
public class JSHookAop {
    public static void loadUrl(View webView, String url) {
    }

    public static void loadUrl(View webView, String url, Map<String, String> additionalHttpHeaders) {
    }
}
