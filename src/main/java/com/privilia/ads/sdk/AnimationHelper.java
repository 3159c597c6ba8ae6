package com.privilia.ads.sdk;

import android.app.Activity;
import android.webkit.WebView;

/**
 * Page change animation of AdActivity: a new page slides in from the right, a page reached by
 * going back from the left. prepare hides the page while it loads, play shows it.
 */
public class AnimationHelper {
    private boolean urlChanged = true;
    private boolean backNavigation;

    public boolean isEnabled() {
        return true;
    }

    public void setUrlChanged(boolean urlChanged) {
        this.urlChanged = urlChanged;
    }

    public void setBackNavigation(boolean backNavigation) {
        this.backNavigation = backNavigation;
    }

    public void prepare(WebView webView, Activity activity) {
        if (urlChanged) {
            webView.setAlpha(0f);
        }
    }

    public void play(WebView webView, Activity activity) {
        if (urlChanged) {
            int width = activity.getWindow().getDecorView().getWidth();
            webView.setTranslationX(backNavigation ? -width : width);
            webView.setAlpha(1f);
            webView.animate().translationX(0).setDuration(300).start();
        }
        backNavigation = false;
        urlChanged = false;
    }
}
