/*
 * Reacts to the splash image load. On success it marks the ad shown and reports the show to the
 * app and the bean; on failure it reports a close.
 */
package com.dranero.sspsdk.ads;

import android.widget.ImageView;

import com.dranero.adcommon.ImageLoader.ImageLoader;
import com.dranero.adcommon.log.LogUtils;
import com.dranero.sspsdk.bean.AdNativeInfoBean;
import com.dranero.sspsdk.callback.AdListener;

/**
 * 开屏广告图片回调
 */
class SplashImageCallback implements ImageLoader.ImageLoadCallBack {

    private final SdkSplashAd ad;
    private final AdNativeInfoBean bean;
    private final ImageView imageView;

    SplashImageCallback(SdkSplashAd ad, AdNativeInfoBean bean, ImageView imageView) {
        this.ad = ad;
        this.bean = bean;
        this.imageView = imageView;
    }

    @Override
    public void onImageReceived(Object image) {

        if (image != null) {

            // If the splash was closed before the image arrived, nothing is shown or reported.
            if (ad.closed) {
                return;
            }
            ad.clicked = true;

            LogUtils.d(ad.className, "图片请求成功，设置图片成功");

            // The ad's own shown handling runs before the app's onAdViewShow, and the bean's
            // view-show report comes last.
            ad.handleAdShown();
            ad.handleImageShown();

            AdListener listener = ad.adListener;
            if (listener != null) {
                listener.onAdViewShow();
            }

            bean.dealViewShow(imageView);

        } else {

            // A failed image ends the splash: the app gets onAdClose rather than an error
            // callback.
            LogUtils.e(ad.className, "图片请求失败，设置图片失败");

            AdListener listener = ad.adListener;
            if (listener != null) {
                listener.onAdClose();
            }

        }
    }

}
