/*
 * Handles a tap on the splash image: it notifies the app, lets the ad bean process the click, and
 * registers a listener for when the opened web page closes.
 */
package com.dranero.sspsdk.ads;

import android.view.View;

import com.dranero.adcommon.activity.SdkWebActivityCloseListenerManager;
import com.dranero.sspsdk.bean.AdNativeInfoBean;
import com.dranero.sspsdk.callback.AdListener;

class SplashClickListener implements View.OnClickListener {

    private final SdkSplashAd ad;
    private final AdNativeInfoBean bean;

    SplashClickListener(SdkSplashAd ad, AdNativeInfoBean adNativeInfoBean) {
        this.ad = ad;
        this.bean = adNativeInfoBean;
    }

    @Override
    public void onClick(View v) {
        AdListener listener = ad.adListener;
        if (listener != null) {
            listener.onAdViewClick();
        }

        bean.dealClick(v);

        // Ad type 1 leaves loadFinished unchanged; any other type sets it.
        if (bean.getAdType() != 1) {
            ad.loadFinished = true;
        }

        /**
         * 点击后设置网页关闭的回调
         */
        ad.closeListener = ad.new WebCloseListener();
        // The same WebCloseListener instance is kept on the ad and handed to the manager, so a new
        // one is created on each tap.
        SdkWebActivityCloseListenerManager.getInstance().setSdkWebActivityCloseLinster(ad.closeListener);

    }

}
