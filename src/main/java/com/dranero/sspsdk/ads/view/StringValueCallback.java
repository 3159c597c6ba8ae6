/*
 * Adapts WebView's untyped ValueCallback: each received value is cast to String and passed to
 * onStringReceived, which does nothing unless overridden.
 */
package com.dranero.sspsdk.ads.view;

import android.webkit.ValueCallback;

class StringValueCallback implements ValueCallback {
    final EmarTemlateWebView.ScriptRunnable holder;

    StringValueCallback(EmarTemlateWebView.ScriptRunnable holder) {
        this.holder = holder;
    }

    @Override
    public void onReceiveValue(Object value) {
        onStringReceived((String) value);
    }

    public void onStringReceived(String value) {
    }
}
