/*
 * Receives the events that the template's JavaScript reports for a NativeExpressEmarView and
 * forwards them to that view's listener and ad info. Both click events call onADClicked and then
 * report the click through dealClick. A render failure calls onRenderFail. A render success calls
 * onRenderSuccess only while the view's exposed flag is still false, and starts the view's play
 * checker while pvReported is false.
 */
package com.dranero.sspsdk.ads.view;

import android.util.Log;

import com.dranero.adcommon.log.LogUtils;
import com.dranero.sspsdk.callback.JsNotifyCallback;

class NativeExpressJsCallback implements JsNotifyCallback {

    final NativeExpressEmarView expressView;

    NativeExpressJsCallback(NativeExpressEmarView expressEmarView) {
        expressView = expressEmarView;

    }

    @Override
    public void adClick() {
        LogUtils.d(expressView.TAG, "==============模板广告发生点击=============" + expressView.listener);
        if (expressView.listener != null) {
            expressView.listener.onADClicked(expressView.expressView);
        }
        if (expressView.adInfo != null) {
            LogUtils.d(expressView.TAG, "==============上报点击=============");
            expressView.adInfo.dealClick(expressView.expressView);
        }
    }

    @Override
    public void clickDownload() {
        // Handled exactly like adClick, so a download click reaches the listener and the report as
        // an ordinary click.
        LogUtils.d(expressView.TAG, "==============模板广告发生点击=============" + expressView.listener);
        if (expressView.listener != null) {
            expressView.listener.onADClicked(expressView.expressView);
        }
        if (expressView.adInfo != null) {
            LogUtils.d(expressView.TAG, "==============上报点击=============");
            expressView.adInfo.dealClick(expressView.expressView);
        }
    }

    @Override
    public void renderFailed() {
        Log.e(expressView.TAG, "renderFailed: js渲染失败");
        if (expressView.listener != null) {
            expressView.listener.onRenderFail(expressView.expressView);
        }
    }

    @Override
    public void renderSuccess() {
        // Setting exposed before calling the listener keeps a repeated render-success message from
        // firing onRenderSuccess a second time.
        synchronized (expressView.exposed) {
            if (!expressView.exposed) {
                expressView.exposed = true;
                if (expressView.listener != null) {
                    expressView.listener.onRenderSuccess(expressView.expressView);
                }
            }
        }

        synchronized (expressView.pvReported) {
            if (!expressView.pvReported) {
                expressView.startPlayChecker();
            }
        }

    }

}
