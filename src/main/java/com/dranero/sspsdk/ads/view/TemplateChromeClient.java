/*
 * Provides a WebChromeClient that holds a reference to its EmarTemlateWebView; its progress and
 * title overrides only defer to the default WebChromeClient behaviour.
 */
package com.dranero.sspsdk.ads.view;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class TemplateChromeClient extends WebChromeClient {
    final EmarTemlateWebView webView;

    TemplateChromeClient(EmarTemlateWebView view) {
        this.webView = view;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
    }
}
