/*
 * Swaps a page's full-screen view in place of the WebView. enter adds the view to the WebView's
 * parent, filling it, and hides the WebView. exit removes the view, shows the WebView again and
 * reports the view hidden through the stored callback.
 */
package com.privilia.ads.sdk;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** Shows a page's full-screen view (a video) over the WebView, in the WebView's parent. */
public class FullScreenHelper {
    private final WebView webView;
    private View customView;
    private WebChromeClient.CustomViewCallback callback;

    public FullScreenHelper(WebView webView) {
        this.webView = webView;
    }

    public void enter(View view, WebChromeClient.CustomViewCallback callback) {
        // Closes any view already shown, so only one full-screen view sits in the parent at a
        // time.
        exit();
        ViewGroup parent = (ViewGroup) webView.getParent();
        // With no parent to host it, the request is refused at once by reporting the view hidden.
        if (parent == null) {
            callback.onCustomViewHidden();
            return;
        }
        customView = view;
        this.callback = callback;
        parent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.setVisibility(View.GONE);
    }

    public void exit() {
        if (customView == null) return;
        ViewGroup parent = (ViewGroup) customView.getParent();
        if (parent != null) parent.removeView(customView);
        webView.setVisibility(View.VISIBLE);
        customView = null;
        if (callback != null) callback.onCustomViewHidden();
        callback = null;
    }
}
