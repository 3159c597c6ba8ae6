/*
 * Static helpers that style the ad WebView, turn on the web features its pages use, destroy it,
 * and pause or resume it. The pause and resume helpers accept null.
 */
package com.privilia.ads.sdk;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

/** Settings and lifecycle of the ad page's WebView. */
public class WebViewHelper {

    public static void setup(WebView webView) {
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setBackgroundColor(Color.TRANSPARENT);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public static void setup(WebSettings settings) {
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        // Lets page media start playing without a user tap, such as autoplaying video.
        settings.setMediaPlaybackRequiresUserGesture(false);
    }

    public static void release(WebView webView) {
        // Loading is stopped and child views removed before destroy; the WebView must not be used
        // afterwards.
        webView.stopLoading();
        webView.removeAllViews();
        webView.destroy();
    }

    public static void pause(WebView webView) {
        if (webView != null) webView.onPause();
    }

    public static void resume(WebView webView) {
        if (webView != null) webView.onResume();
    }
}
