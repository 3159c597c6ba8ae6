/*
 * When the window ad's image loads, marks the ad shown, lets the bean record the view show, and
 * then notifies the app.
 */
package com.dranero.sspsdk.ads;

import android.widget.ImageView;

import com.dranero.adcommon.ImageLoader.ImageLoader;
import com.dranero.adcommon.log.LogUtils;
import com.dranero.sspsdk.bean.AdNativeInfoBean;
import com.dranero.sspsdk.callback.AdListener;

/**
 * 窗口广告图片回调
 */
class WindowImageCallback implements ImageLoader.ImageLoadCallBack {

    private final SdkWindowAd ad;
    private final AdNativeInfoBean bean;
    private final ImageView imageView;
    WindowImageCallback(SdkWindowAd sdkWindowAd, AdNativeInfoBean adNativeInfoBean, ImageView imageView) {
        this.ad = sdkWindowAd;
        this.bean = adNativeInfoBean;
        this.imageView = imageView;
    }

    @Override
    public void onImageReceived(Object image) {
        // A null image does nothing: no close or failure reaches the app, unlike
        // SplashImageCallback.
        if (image != null) {

            LogUtils.d(ad.className, "addAdImage方法中，加载第一张图片成功,bitmap非空");

            // Here the bean's view-show report comes before the app's onAdViewShow, the reverse of
            // the splash order.
            ad.handleAdShown();
            bean.dealViewShow(imageView);

            AdListener listener = ad.adListener;
            if (listener != null) {
                listener.onAdViewShow();
            }

        }
    }
}
