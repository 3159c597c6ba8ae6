/*
 * Reports the outcome of an EmarTemlateWebView's template load to its load listener. While ready
 * is false, a finished page whose URL equals the view's url counts as success, and the inner
 * WebView is re-attached and shown. Any other finished URL counts as an error.
 */
package com.dranero.sspsdk.ads.view;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class TemplateWebViewClient extends WebViewClient {
    final EmarTemlateWebView webView;

    TemplateWebViewClient(EmarTemlateWebView view) {
        this.webView = view;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (!webView.ready) {
            if (!url.equals(webView.url)) {
                if (webView.loadListener != null) webView.loadListener.error();
            } else {
                if (webView.loadListener != null) webView.loadListener.onLoadSuccess();
                // Removing the view before adding it avoids adding a child that already has this
                // parent, which addView rejects with an exception.
                webView.removeView(webView.webView);
                webView.addView(webView.webView);
                webView.webView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Sub-resource failures are ignored. Setting ready first stops any later onPageFinished
        // from reporting again.
        if (!request.isForMainFrame()) return;
        webView.ready = true;
        if (webView.loadListener != null) webView.loadListener.error();
        webView.removeView(this.webView.webView);
        webView.webView.setVisibility(View.GONE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return super.shouldOverrideUrlLoading(view, url);
    }
}
