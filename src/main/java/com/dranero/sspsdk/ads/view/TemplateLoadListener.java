/*
 * Handles template load results for a NativeExpressEmarView: success does nothing, while an error
 * logs under the view's TAG and reports a render failure for its express view.
 */
package com.dranero.sspsdk.ads.view;

import android.util.Log;

class TemplateLoadListener implements EmarTemlateWebView.LoadListener {
    final NativeExpressEmarView view;

    TemplateLoadListener(NativeExpressEmarView view) {
        this.view = view;
    }

    @Override
    public void onLoadSuccess() {
    }

    @Override
    public void error() {
        Log.e(view.TAG, "error: 模版地址加载失败");
        if (view.listener != null)
            view.listener.onRenderFail(view.expressView);
    }
}
