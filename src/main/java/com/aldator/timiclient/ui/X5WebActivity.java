/*
 * Shows one web page in the imported WebView, with a title bar that follows the page title and two
 * controls that close the screen. invoke passes the URL as the "URL" extra. onCreate binds the
 * views before initWebView, because initWebView uses webView and titleItemMessage. initWebView
 * sets up back-key history navigation, title updates and a URL filter that sends app-scheme links
 * to openOtherApp, which asks for confirmation first. onDestroy destroys the WebView and then
 * unbinds, which nulls the bound fields.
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.aldator.timiclient.R;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import app.common.LoadingDialogs;

public class X5WebActivity extends AppCompatActivity {


    @BindView(R.id.title_item_message)
    public TextView titleItemMessage;
    @BindView(R.id.webview)
    public WebView webView;
    private Unbinder mUnBinder;


    /**
     * Both the back arrow and the close area finish the activity at once; going back through web
     * history is possible only with the hardware back key.
     */
    @OnClick({R.id.title_item_back, R.id.fl_close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.title_item_back:
            case R.id.fl_close:
                finish();
                break;
        }
    }

    public static void invoke(Context context, String url) {
        Intent intent = new Intent(context, X5WebActivity.class);
        intent.putExtra("URL", url);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_x5_web);
        mUnBinder = ButterKnife.bind(this);
        initWebView();
    }

    private void initWebView() {
        String url = getIntent().getStringExtra("URL");
        webView.getSettings().setJavaScriptEnabled(true);

        // Only a back key-down with history available is consumed, and it goes one page back.
        // Every other key, including back on the first page, returns false and passes to the
        // activity, which then closes on back.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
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
            public void onPageFinished(WebView webView, String url) {
                // Both title callbacks read the title from the activity's webView field rather
                // than from the parameter that shadows it.
                titleItemMessage.setText(X5WebActivity.this.webView.getTitle());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Returning true stops the WebView from loading the URL, and matched app schemes
                // go to the confirmation dialog instead. Everything else, including a null URL, is
                // left to the WebView.
                if(url == null) return false;

                if(notHttpUrl(url)){
                    openOtherApp(url);
                    return true;
                }
                return false;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                titleItemMessage.setText(X5WebActivity.this.webView.getTitle());
            }
        });

        JSHookAop.loadUrl(webView,url);
        webView.loadUrl(url);
    }


    /**
     * This is a case-sensitive prefix match. The mail and phone prefixes end with ":", the others include "://".
     */
    private boolean notHttpUrl(String url){
        // Any URL not matched here, such as another custom scheme or an upper-case prefix, stays
        // in the WebView.
        return url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("mailto:")
                || url.startsWith("tel:") || url.startsWith("dianping://") || url.startsWith("tbopen://")
                || url.startsWith("openapp.jdmobile://") || url.startsWith("tmast://") || url.startsWith("pinduoduo://");
    }

    private void openOtherApp(final String url){
        // Nothing leaves the app until the positive button is tapped. The negative button only
        // dismisses the dialog and reports the click to trackDialog.
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("即将离开Timi时光记账，打开第三方应用")
                .setPositiveButton("打开", new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = null;
                        // Any exception while building or starting the intent, such as when no
                        // installed app handles the scheme, is caught and a toast is shown. The
                        // dialog is dismissed and the click reported in both cases.
                        try {
                            intent = new Intent(Intent.ACTION_VIEW);
                            Uri data = Uri.parse(url);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setData(data);
                            startActivity(intent);
                        } catch (Exception e) {
                            LoadingDialogs.showToast(X5WebActivity.this, "未安装对应三方App");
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
    public void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed before unbind, because unbind sets the webView field to null.
        webView.destroy();
        mUnBinder.unbind();
    }

}
