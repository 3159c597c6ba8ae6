/*
 * Hosts a WebView that loads a URL passed in the intent. An optional title from the intent is
 * later replaced by each page's own title. URLs that match the configured API base URL get an
 * Authorization header built from the stored token type and access token, both on the first load
 * and on each navigation MyWebViewClient intercepts. The client shows the loading view while a
 * page loads and calls the caller's serializable CallFinished once, after the first finished page.
 * Downloads are handed to another app, and Back steps through web history before closing the
 * activity.
 */
package com.lanbelio.guihua.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lanbelio.guihua.R;
import com.lanbelio.guihua.base.common.log.L;
import com.lanbelio.guihua.base.mvp.GHABActivity;
import com.lanbelio.guihua.utils.GHSDKHelper;
import com.lanbelio.guihua.webservice.utlis.GHHttpUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class WebForParameterActivity extends GHABActivity {
    WebView wv_webview;
    TextView tv_title;
    TextView tv_right;
    /**
     * Intent extra keys read in initData.
     */
    public static String URL = "url";
    public static String TITLE = "title";
    private String title;
    private String url;
    public static String CALLFINISHED = "callFinished";
    /**
     * Regex built from the configured HTTP base URL by baseUrlPattern; a full match decides
     * whether a URL gets the Authorization header.
     */
    private String webTokenForStart;
    /**
     * Passed to MyWebViewClient, which calls it after the first finished page and then drops its
     * reference.
     */
    public CallFinished callFinished;

    @Override
    public int actionBarLayoutID() {
        return R.layout.gh_actionbar;
    }

    @Override
    public int layoutId() {
        return R.layout.gh_activity_web;
    }

    @Override
    public void setActionbarTitle(Object content, int left) {
        super.setActionbarTitle(content, left);
        tv_title.setText((String) content);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The right action-bar view is hidden on this screen.
        tv_right.setVisibility(View.GONE);
        webTokenForStart = baseUrlPattern(String.valueOf(GHSDKHelper.getHttpConfigure().getHttpUrl()));
        url = getIntent().getStringExtra(URL);
        title = getIntent().getStringExtra(TITLE);
        if (StringUtils.isNotEmpty(title)) {
            setActionbarTitle(title, 0);
        }
        // Null when the extra is absent; MyWebViewClient checks for that.
        callFinished = (CallFinished) getIntent().getSerializableExtra(CALLFINISHED);

        wv_webview.setWebChromeClient(new MyWebChromeClient(this));
        //设置编码
        wv_webview.getSettings().setDefaultTextEncodingName("utf8");
        //支持js
        wv_webview.getSettings().setJavaScriptEnabled(true);
        wv_webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wv_webview.getSettings().setPluginState(WebSettings.PluginState.ON);
        wv_webview.getSettings().setLoadWithOverviewMode(true);
        wv_webview.getSettings().setDomStorageEnabled(true);
        wv_webview.setDownloadListener(new MyWebViewDownLoadListener());
        // Appends the SDK's user-agent part to the WebView's default user agent, separated by a
        // space.
        wv_webview.getSettings().setUserAgentString(wv_webview.getSettings().getUserAgentString() + " " + GHHttpUtils.getUserAgentContent());
        if (StringUtils.isNotEmpty(url)) {
            // Both token parts must be non-empty, otherwise the URL loads without extra headers.
            // For example, token type Bearer and access token abc give the header value "Bearer
            // abc".
            if (url.matches(webTokenForStart) && StringUtils.isNotEmpty(GHSDKHelper.getHttpConfigure().getTokenType()) && StringUtils.isNotEmpty(GHSDKHelper.getHttpConfigure().getAccessToken())) {
                Map<String, String> extraHeaders = new HashMap<String, String>();
                extraHeaders.put("Authorization", (GHSDKHelper.getHttpConfigure().getTokenType() + " " + GHSDKHelper.getHttpConfigure().getAccessToken()));
                wv_webview.loadUrl(url, extraHeaders);
            } else {
                wv_webview.loadUrl(url);
            }
        }
        wv_webview.setWebViewClient(new MyWebViewClient(this, callFinished));
    }

    /**
     * Pattern.quote makes the whole base literal. With a trailing slash any continuation matches,
     * so base abc/ matches abc/x. Without one, the URL must end there or continue with /, ? or #,
     * so base abc matches abc, abc/x and abc?q=1 but not abcd. This keeps out URLs that merely
     * share the prefix.
     */
    private static String baseUrlPattern(String baseUrl) {
        if (baseUrl.endsWith("/")) {
            return "^" + Pattern.quote(baseUrl) + ".*";
        }
        return "^" + Pattern.quote(baseUrl) + "([/?#].*)?";
    }

    public void finish(View view) {
        activityFinish();
    }


    @Override
    protected void onDestroy() {
        // clearCache(true) also deletes the disk cache files before the activity is torn down.
        wv_webview.clearCache(true);
        wv_webview.clearHistory();
        super.onDestroy();
    }

    @Override
    public boolean activityState() {
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (wv_webview.canGoBack()) {
                wv_webview.goBack();
                return true;
            } else return super.onKeyUp(keyCode, event);
        } else return super.onKeyUp(keyCode, event);
    }

    private class MyWebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            L.i("tag url=" + url);
            L.i("tag userAgent=" + userAgent);
            L.i("tag contentDisposition=" + contentDisposition);
            L.i("tag mimetype=" + mimetype);
            L.i("tag contentLength=" + contentLength);

            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                L.i("tag no app for url=" + url);
            }
        }
    }


    /**
     * Serializable so a callback can travel in the intent extras.
     */
    public interface CallFinished extends Serializable {
        void Finished();
    }

    public static class MyWebChromeClient extends WebChromeClient {
        /**
         * Kept so each received page title can replace the action-bar title.
         */
        private WebForParameterActivity webForAdActivity;

        public MyWebChromeClient(WebForParameterActivity webForAdActivity) {
            this.webForAdActivity = webForAdActivity;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            L.i("webview=" + title);
            webForAdActivity.setActionbarTitle(title, 0);

        }
    }


    public class MyWebViewClient extends WebViewClient {
        private WebForParameterActivity activity;
        public CallFinished callFinished;

        public MyWebViewClient(WebForParameterActivity activity, CallFinished callFinished) {
            super();
            this.activity = activity;
            this.callFinished = callFinished;
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            L.i("zwc onPageFinished");
            activity.showContent();
            // Cleared after the call so the callback runs at most once per client, even though
            // onPageFinished fires for every page.
            if (callFinished != null) {
                callFinished.Finished();
                callFinished = null;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            L.i("zwc onPageStarted");
            activity.showLoading();


        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            L.i("url:" + url);

            // tel: links are swallowed: returning true stops the WebView from loading them, and
            // nothing else is started.
            if (url.startsWith("tel:")) {
                return true;
            }
            // Every other URL is reloaded here so that matching URLs carry the Authorization
            // header. Returning true keeps the WebView from also loading the URL on its own.
            if (url.matches(webTokenForStart) && StringUtils.isNotEmpty(GHSDKHelper.getHttpConfigure().getTokenType()) && StringUtils.isNotEmpty(GHSDKHelper.getHttpConfigure().getAccessToken())) {
                Map<String, String> extraHeaders = new HashMap<String, String>();
                extraHeaders.put("Authorization", (GHSDKHelper.getHttpConfigure().getTokenType() + " " + GHSDKHelper.getHttpConfigure().getAccessToken()));
                view.loadUrl(url, extraHeaders);
            } else {
                view.loadUrl(url);
            }
            return true;
        }
    }

}
