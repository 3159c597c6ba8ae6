// Stand-in for the outside Tencent X5 web core (tbssdk): the served tbssdk 44286 boots its own engine (core files, threads, reports) on first use, so this plain stand-in is the system WebView.
package com.tencent.smtt.sdk;

public class WebChromeClient {
    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }
}
