/*
 * Adapts AdListener events for an SdkNativeExpressAd to that ad's expressAdListener. Only click
 * and load failure are acted on; show, close and load success are ignored.
 */
package com.dranero.sspsdk.ads;

import com.dranero.adcommon.log.LogUtils;
import com.dranero.sspsdk.ads.view.NativeExpressEmarView;
import com.dranero.sspsdk.bean.AdNativeInfoBean;
import com.dranero.sspsdk.callback.AdListener;

import java.util.List;

/**
 * 模版广告的包装监听
 */
class NativeExpressAdListener implements AdListener {

    private final SdkNativeExpressAd ad;

    NativeExpressAdListener(SdkNativeExpressAd ad) {
        this.ad = ad;
    }

    @Override
    public void onAdViewClick() {
        LogUtils.d(ad.className, "==============================模块广告中的头条图片部分==========特殊处理1");

        if (ad.expressAdListener != null) {
            ad.expressAdListener.onADClicked(ad.currentView);

            LogUtils.d(ad.className, "==============================模块广告中的头条图片部分==========特殊处理2");
        }
        // After the app's click callback, the click also goes to the current view's express view.
        // Both the view and its express view may be null, and then this step is skipped.
        if (ad.currentView != null) {
            NativeExpressEmarView expressEmarView = ad.currentView.getExpressEmarView();
            if (expressEmarView != null) {
                expressEmarView.dealClick();
            }
        }
    }

    @Override
    public void onAdViewShow() {
    }

    @Override
    public void onAdClose() {
    }

    @Override
    public void onDataLoadAdFailed(int errCode, String msg) {
        if (ad.expressAdListener != null) {
            // The incoming code and message are dropped, so the app always gets -100 with a fixed
            // message.
            ad.expressAdListener.onNoAD(new EAdError(-100, "对不起，没有收到广告"));
        }
    }

    @Override
    public void onDataLoadSuccess(List<AdNativeInfoBean> infoBeanList) {
    }
}
