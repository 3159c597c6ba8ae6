// Stand-in for the outside Tencent X5 web core (tbssdk): the served tbssdk 44286 boots its own engine (core files, threads, reports) on first use, so this plain stand-in is the system WebView.
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

public class WebViewClient {
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    /** false: the WebView loads the URL itself. */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
}
