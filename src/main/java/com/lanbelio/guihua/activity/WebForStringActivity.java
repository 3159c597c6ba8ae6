/*
 * Shows an HTML string passed in the launching Intent inside a WebView, with an action-bar title
 * taken from the same Intent. initData turns on JavaScript and DOM storage, picks a default zoom
 * from screen density, extends the user agent, loads the string and switches the screen to its
 * content state. The nested client can toggle the activity's loading and content states from page
 * events.
 */
package com.lanbelio.guihua.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lanbelio.guihua.R;
import com.lanbelio.guihua.base.common.log.L;
import com.lanbelio.guihua.base.mvp.GHABActivity;
import com.lanbelio.guihua.webservice.utlis.GHHttpUtils;

public class WebForStringActivity extends GHABActivity {

    /**
     * Intent extra key for the HTML body; TITLE below is the key for the action-bar text.
     */
    public static String STR = "string";
    public static String TITLE = "title";

    TextView tv_title;
    WebView wv_webview;

    @Override
    public int actionBarLayoutID() {
        return R.layout.gh_actionbar;
    }

    @Override
    public int layoutId() {
        return R.layout.gh_activity_web;
    }

    @Override
    public void setActionbarTitle(Object data, int type) {
        super.setActionbarTitle(data, type);
        // The cast requires data to be a String (any other non-null type throws
        // ClassCastException), and tv_title must already be set by the generated view binding.
        tv_title.setText((String) data);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        String string = getIntent().getStringExtra(STR);
        setActionbarTitle(getIntent().getStringExtra(TITLE), 0);

        wv_webview.setWebChromeClient(new WebChromeClient());
        wv_webview.setWebViewClient(new WebViewClient());
        wv_webview.getSettings().setJavaScriptEnabled(true);
        wv_webview.getSettings().setDomStorageEnabled(true);

        WebSettings settings = wv_webview.getSettings();

        // Only exact matches choose FAR or MEDIUM: 240 dpi gives FAR, 160 dpi gives MEDIUM, and
        // any other value, such as 480, falls through to CLOSE.
        int densityDpi = getResources().getDisplayMetrics().densityDpi;
        if (densityDpi == DisplayMetrics.DENSITY_HIGH) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else {
            settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        }

        String userAgent = wv_webview.getSettings().getUserAgentString();
        // The app's token is appended after a space, so the platform's default agent string stays
        // at the front.
        String customer = userAgent + " " + GHHttpUtils.getUserAgentContent();
        settings.setUserAgentString(customer);

        // The string is rendered directly as text/html in utf-8 rather than fetched, with null
        // base and history URLs.
        wv_webview.loadDataWithBaseURL(null, string, "text/html", "utf-8",null);

        // The content state is shown as soon as loading is requested, not when the page finishes.
        showContent();
    }


    public void finish(View view) {
        activityFinish();
    }

    @Override
    public boolean activityState() {
        return true;
    }

    /**
     * Forwards page start and finish to the held activity, so it shows its loading state while a
     * page loads and its content once loading ends.
     */
    public static class MyWebViewClient extends WebViewClient {

        private WebForStringActivity activity;

        public MyWebViewClient(WebForStringActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            L.i("zwc onPageFinished");
            activity.showContent();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            L.i("zwc onPageStarted");
            activity.showLoading();
        }
    }

}
