/*
 * Bridge object exposed to a WebView's JavaScript. Each method marked @JavascriptInterface posts a
 * message code to a Handler on the main looper, which then calls the matching JsNotifyCallback
 * method. getTempAttrs hands the template attributes given at construction back to the script. The
 * callback must be set before events arrive, because messages handled while it is null are
 * dropped.
 */
package com.dranero.sspsdk.callback;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.JavascriptInterface;

public class EmarJavaScriptInteface {

    String tempAttrs;

    private JsNotifyCallback jsNotifyCallback;

    /**
     * Message codes shared by the bridge methods and handleMessage. They must stay distinct, or an
     * event would be routed to the wrong callback.
     */
    private int CLICK_DOWNLOAD = 0;

    private int AD_CLICK = 1;

    private int RENDER_SUCCESS = 2;

    private int RENDER_FAILED = 3;


    public EmarJavaScriptInteface(String attrs) {
        tempAttrs = attrs;
    }

    /**
     * JavaScript interface methods run on a WebView background thread, so this Handler moves every
     * callback onto the main thread, where views may be touched.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == AD_CLICK) {
                if (jsNotifyCallback != null) {
                    jsNotifyCallback.adClick();
                }
            } else if (msg.what == CLICK_DOWNLOAD) {
                if (jsNotifyCallback != null) {
                    jsNotifyCallback.clickDownload();
                }
            } else if (msg.what == RENDER_SUCCESS) {
                if (jsNotifyCallback != null) {
                    jsNotifyCallback.renderSuccess();
                }
            }else if (msg.what == RENDER_FAILED) {
                if (jsNotifyCallback != null) {
                    jsNotifyCallback.renderFailed();
                }
            }
        }
    };


    @JavascriptInterface
    public void clickDownload() {
        handler.sendEmptyMessage(CLICK_DOWNLOAD);
    }

    @JavascriptInterface
    public void adCliclk() {
        handler.sendEmptyMessage(AD_CLICK);
    }


    @JavascriptInterface
    public void ENativeExpressAdRenderSuccess() {
        handler.sendEmptyMessage(RENDER_SUCCESS);
    }

    @JavascriptInterface
    public void ENativeExpressAdRenderFail() {
        handler.sendEmptyMessage(RENDER_FAILED);
    }

    @JavascriptInterface
    public String getTempAttrs() {
        return tempAttrs;
    }

    public JsNotifyCallback getJsNotifyCallback() {
        return jsNotifyCallback;
    }

    public void setJsNotifyCallback(JsNotifyCallback jsNotifyCallback) {
        this.jsNotifyCallback = jsNotifyCallback;
    }
}
