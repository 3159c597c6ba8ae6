/*
 * Hosts a WebView that loads an HTML ad template and exposes the template attributes to the page's
 * JavaScript as the EmarApi object. The constructor builds and configures the WebView, and load()
 * fetches the page. The owning NativeExpressEmarView installs a LoadListener and drives the page
 * through executeJSFunction. Script calls reach the main thread through a Handler and a reused
 * ScriptRunnable. destory() tears down the WebView and drops the handler.
 */
package com.dranero.sspsdk.ads.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.dranero.adcommon.bean.AdEventBean;
import com.dranero.sspsdk.callback.EmarJavaScriptInteface;

@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
public class EmarTemlateWebView extends FrameLayout {
    WebView webView;
    NativeExpressEmarView expressView;
    private Handler handler;
    private ScriptRunnable scriptRunnable;
    LoadListener loadListener;
    AdEventBean adEventBean;
    String url;
    boolean ready = false ;
    private String templateAttrs ;
    private EmarJavaScriptInteface javaScriptInterface ;
    public EmarTemlateWebView(@NonNull Context context, String templateAttrs, NativeExpressEmarView expressView) {
        super(context);
        // The handler is bound to the main looper because executeJSFunction is also called from
        // the play-check background thread, and WebView calls must run on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        scriptRunnable = new ScriptRunnable();
        this.templateAttrs = templateAttrs ;
        this.expressView = expressView ;
        // initWebView must run first, because configWebView uses the webView it creates.
        initWebView(context);
        configWebView();
    }

    public EmarJavaScriptInteface getEmarJavaScriptInteface(){
        return javaScriptInterface ;
    }
    private void initWebView(Context mContext) {
            webView = new WebView(mContext);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            webView.setLayoutParams(params);
            if (webView == null) {
                return;
            }
            webView.getSettings().setJavaScriptEnabled(true);
            // The interface is built from the template attributes and registered as EmarApi, so
            // page scripts reach it under that name. getEmarJavaScriptInteface returns this same
            // object, which lets the owner attach a notify callback to it later.
            this.javaScriptInterface = new EmarJavaScriptInteface(templateAttrs);
            webView.addJavascriptInterface(javaScriptInterface, "EmarApi");
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.setOnTouchListener(new TemplateTouchListener(this));
    }


    private void configWebView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed-content mode exists only from API 21. Compatibility mode lets an HTTPS
            // template load some HTTP resources.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new TemplateWebViewClient(this));
        webView.setWebChromeClient(new TemplateChromeClient(this));
    }

    public void load(String url){
        // A null or empty URL is ignored, and the stored url keeps its previous value.
        if(!TextUtils.isEmpty(url)){
            if(webView != null){
                this.url = url ;
                webView.loadUrl(url);
            }
        }
    }

    // JavaScript is stopped and disabled before the WebView is destroyed. After that, pending
    // script runs are removed and the handler is set to null. An exception at any step skips the
    // remaining steps and is only printed.
    public void destory(){
        try {
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.destroy();
            this.removeAllViews();
            if(loadListener != null){
                loadListener = null ;
            }
            if(handler != null){
                handler.removeCallbacks(scriptRunnable);
                scriptRunnable = null ;
                handler = null;
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    // Outcome callbacks for the template page. The owner installs a fresh one on each render, and
    // destory() drops it.
    public interface LoadListener{
        public void onLoadSuccess();
        public void error();
    }

    public AdEventBean getAdEventBean(){
        return this.adEventBean ;
    }

    public void setAdEventBean(AdEventBean b){
        this.adEventBean = b ;
    }

    public void setLoadListener(LoadListener loadListener){
        this.loadListener = loadListener ;
    }

    public LoadListener getLoadListener(){
        return loadListener ;
    }

    // The script is posted to the main thread instead of run here. After destory() the handler is
    // null, so a later call throws inside the try and is only printed.
    public void executeJSFunction(String script){
        try {
            scriptRunnable.setScript(script);
            handler.post(scriptRunnable);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    class ScriptRunnable implements Runnable{
        private String script ;
        public void setScript(String script){
            this.script = script ;
        }
        @Override
        public void run() {
            try {
                // evaluateJavascript exists only from API 19, so on older devices the script is
                // skipped. A null webView is also skipped.
                if (null != webView && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.evaluateJavascript(script, new StringValueCallback(this));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

}
