/*
 * Shows a titled WebView page chosen by the integer extra "helpCode". Codes 100 through 107 each
 * set a title string and load a fixed page. Any other code, including the default 0 when the extra
 * is missing, sets no title and loads nothing. The back button finishes the activity. Links
 * clicked inside the page load in the same WebView, and a page with an SSL error is cancelled
 * rather than shown.
 */
package com.chinaums.pppay;

import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

public class HelpActivity extends BasicActivity {
    ImageView returnButton;
    TextView titleView;
    WebView webView;

    @android.annotation.SuppressLint({"SetJavaScriptEnabled"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView((R.layout.activity_help_protocal));
        this.returnButton = ((ImageView)this.findViewById((R.id.uptl_return)));
        this.returnButton.setVisibility(View.VISIBLE);
        this.returnButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                finish();
            }
        });
        this.titleView = ((TextView)this.findViewById((R.id.uptl_title)));
        // setTextSize(float) uses scaled pixels, so the title is 17sp.
        this.titleView.setTextSize(17f);
        this.webView = ((WebView)this.findViewById((R.id.help_webview)));
        WebSettings settings = this.webView.getSettings();
        // The loaded pages get file access, JavaScript and DOM storage, while saving passwords is
        // turned off.
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Cache mode 1 is WebSettings.LOAD_CACHE_ELSE_NETWORK. A cached copy is used whenever one
        // exists, even an expired one, and the network is used only otherwise.
        settings.setCacheMode(1);
        settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(1);
        settings.setSavePassword(false);
        this.webView.setWebViewClient(new WebViewClient() {
            // Returning true after loadUrl keeps every navigation inside this WebView instead of
            // handing it to another app.
            public final boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // cancel() stops the load on any certificate error, so the page is not displayed.
                handler.cancel();
            }
        });
        int helpCode = this.getIntent().getIntExtra("helpCode", 0);
        // Codes 100 and 101 load the same page with different titles. Codes 102 and 103 share a
        // title but load different pages. 103 is the code that DisplayViewPayActivity$22 sends.
        switch (helpCode) {
            case 100:
                this.titleView.setText((this.getResources().getString((R.string.ppplugin_user_agreement_prompt))));
                this.webView.loadUrl("https://www.paymentsdk.example/static/kjzf.html");
                break;
            case 101:
                this.titleView.setText((this.getResources().getString((R.string.ppplugin_quickpay_agreement_prompt))));
                this.webView.loadUrl("https://www.paymentsdk.example/static/kjzf.html");
                break;
            case 102:
                this.titleView.setText((this.getResources().getString((R.string.ppplugin_payhelp_title))));
                this.webView.loadUrl("https://www.paymentsdk.example/Info/2887616");
                break;
            case 103:
                this.titleView.setText((this.getResources().getString((R.string.ppplugin_payhelp_title))));
                this.webView.loadUrl("https://www.paymentsdk.example/Info/2882703");
                break;
            case 104:
                this.titleView.setText((this.getResources().getString((R.string.ppplugin_input_agreement_link_prompt))));
                this.webView.loadUrl("https://www.paymentsdk.example/Info/3695656");
                break;
            case 105:
                this.titleView.setText((this.getResources().getString((R.string.ppplugin_input_agreement_link_prompt_ums_private))));
                this.webView.loadUrl("https://www.paymentsdk.example/Info/3695702");
                break;
            case 106:
                this.titleView.setText((this.getResources().getString((R.string.ppplugin_input_agreement_link_prompt_qmf_account_pay))));
                this.webView.loadUrl("https://www.paymentsdk.example/Info/3695834");
                break;
            case 107:
                this.titleView.setText((this.getResources().getString((R.string.ppplugin_input_agreement_link_prompt_customer_equity))));
                this.webView.loadUrl("https://www.paymentsdk.example/Info/3695732");
                break;
            default:
        }
    }
}
