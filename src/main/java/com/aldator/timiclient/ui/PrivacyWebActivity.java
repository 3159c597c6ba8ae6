/*
 * Shows a web page whose address arrives in the "URL" intent extra, inside a WebView with
 * JavaScript enabled, and copies the page title into a header text view. invoke() builds that
 * intent. onCreate inflates the layout, binds the views and only then sets up and loads the
 * WebView. The hardware key listener, onBackPressed and the header back button all step back
 * through the WebView history first, and leave the screen only when there is no history; the close
 * button finishes at once. onDestroy tears down the WebView and releases the view bindings.
 */
package com.aldator.timiclient.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.aldator.timiclient.R;

import app.common.LoadingDialogs;

public class PrivacyWebActivity extends AppCompatActivity {

    @BindView(R.id.title_item_message)
    public TextView titleItemMessage;
    @BindView(R.id.webview)
    public WebView webView;
    /**
     * Handle returned by ButterKnife.bind in onCreate; onDestroy uses it to null the bound fields
     * and detach the click listeners.
     */
    private Unbinder mUnBinder;

    private void initWebView() {
        // Read from the extra that invoke() sets, so the key must match at both ends.
        String url = getIntent().getStringExtra("URL");
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down is handled, so one press goes back one page. Returning false in
                // every other case lets the key reach onBackPressed, which repeats the history
                // check.
                if(event.getAction() == KeyEvent.ACTION_DOWN){

                    if(keyCode == KeyEvent.KEYCODE_BACK){
                        if(webView.canGoBack()){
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
                // unbind() in onDestroy sets both fields to null, so a callback that arrives after
                // teardown must not touch them.
                if (titleItemMessage != null && webView != null) {
                    titleItemMessage.setText(webView.getTitle());
                }
            }
        });
        // The title is set both when it is received and when the page finishes, so the header
        // updates early and again once loading ends.
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (titleItemMessage != null && webView != null) {
                    titleItemMessage.setText(webView.getTitle());
                }
            }

        });
        // The URL goes to the analytics hook before the WebView itself is asked to load it.
        JSHookAop.loadUrl(webView, url);
        webView.loadUrl(url);

    }

    /**
     * The one place that builds the launch intent, which keeps the "URL" extra key in step with
     * initWebView.
     */
    public static void invoke(Context context, String url) {
        Intent intent = new Intent(context, PrivacyWebActivity.class);
        intent.putExtra("URL", url);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // webView is null once the bindings are cleared, hence the null check.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private boolean notHttpUrl(String url) {
        return url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("mailto://")
                || url.startsWith("tel://")|| url.startsWith("dianping://")||url.startsWith("tbopen://")
                || url.startsWith("openapp.jdmobile://") || url.startsWith("tmast://")
                || url.startsWith("pinduoduo://");
    }


    private void openOtherApp(final String url) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("提示")
                .setMessage("即将离开Timi时光记账，打开第三方应用")
                .setPositiveButton("打开", new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            Uri content_url = Uri.parse(url);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setData(content_url);
                            startActivity(intent);
                        }catch (Exception e){
                            LoadingDialogs.showToast(PrivacyWebActivity.this, "未安装对应三方App");
                        }
                        dialog.dismiss();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                })
                .show();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before binding, and binding must come before initWebView, which
        // uses webView.
        setContentView(R.layout.activity_privacy_web);
        mUnBinder = ButterKnife.bind(this);
        initWebView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Loading is stopped and the WebView destroyed while the field still holds it; unbind then
        // nulls the fields.
        webView.stopLoading();
        webView.destroy();
        mUnBinder.unbind();
    }

    /**
     * Close always finishes. The header back arrow steps back in page history first, and calls the
     * superclass back handling directly when there is no history.
     */
    @OnClick({R.id.fl_close, R.id.title_item_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fl_close:
                finish();
                break;
            case R.id.title_item_back:
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    super.onBackPressed();
                }
                break;
        }
    }
}
