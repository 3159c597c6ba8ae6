/*
 * Full-screen in-app browser: invoke starts the activity with the address in the URL extra, and
 * onCreate binds the title bar and WebView, then configures and loads the page. A close button
 * finishes the activity, the back key walks the WebView history before leaving, and the title bar
 * follows the title of the loaded page.
 */
package com.lanbelio.view.webpage;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lanbelio.library.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SimpleWebPage2Activity extends AppCompatActivity {

    public TextView tvTitle;

    public WebView webView;

    /**
     * The extra key URL must match the one read in initWebView; a null URL is passed unchanged to
     * both load calls.
     */
    public static void invoke(Context context, String url) {
        Intent intent = new Intent(context, SimpleWebPage2Activity.class);
        intent.putExtra("URL", url);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_web_page2);

        // initViews must run first because initWebView dereferences the webView field it assigns.
        initViews();

        initWebView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        webView = (WebView) findViewById(R.id.webView);

        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The click is reported to the analytics helper after finish, which only schedules
                // the close, so the report still runs.
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * On API 19 and above, makes the first child of the content frame fit system windows and clip
     * to its padding; if the frame has no child, nothing changes.
     */
    private void initTootViewParams() {
        ViewGroup contentFrameLayout = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);

        View parentView = contentFrameLayout.getChildAt(0);
        if (parentView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            parentView.setFitsSystemWindows(true);
            ((ViewGroup) parentView).setClipToPadding(true);
        }
    }

    private void initWebView() {
        String url = getIntent().getStringExtra("URL");
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        // A wide viewport plus built-in zoom with the on-screen zoom buttons hidden lets pages use
        // their own viewport width and be pinch-zoomed.
        ws.setUseWideViewPort(true);

        ws.setBuiltInZoomControls(true);
        ws.setSupportZoom(true);
        ws.setDisplayZoomControls(false);

        webView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only a key-down of Back is consumed, and only while the WebView has history;
                // returning false otherwise lets the activity handle Back and close.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (webView.canGoBack()) {
                            webView.goBack();
                            return true;
                        }
                    }
                }
                return false;
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Both callbacks read webView.getTitle() rather than their parameters, so the bar
                // shows the WebView's current title when a title arrives and again when loading
                // finishes.
                if (tvTitle != null && webView != null) {
                    tvTitle.setText(webView.getTitle());
                }
            }

        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (tvTitle != null && webView != null) {
                    tvTitle.setText(webView.getTitle());
                }
            }
        });

        // Universal file access is turned off before the first load so that it applies to the
        // initial page.
        allowOrigin();
        // The WebView and URL are handed to the analytics SDK's JavaScript hook before the actual
        // load on the next line.
        JSHookAop.loadUrl(webView, url);
        webView.loadUrl(url);
    }


    /**
     * Calls setAllowUniversalAccessFromFileURLs(false) by reflection on API 16 and above; any
     * reflection failure is printed and the setting is left as it was.
     */
    private void allowOrigin() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                Method m = webView.getSettings().getClass().getMethod("setAllowUniversalAccessFromFileURLs", new Class[]{Boolean.TYPE});
                if (m != null) {
                    m.invoke(webView.getSettings(), new Object[]{Boolean.FALSE});
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

}
