/*
 * Reacts to a banner image finishing its load, making the view visible, notifying the host and
 * recording the impression, but only when a non-null bitmap arrives.
 */
package com.dranero.sspsdk.ads;

import android.view.View;
import android.widget.ImageView;

import com.dranero.adcommon.ImageLoader.ImageLoader;
import com.dranero.adcommon.ads.adbean.AdNativeAdInfoImp;

class BannerImageLoadCallback implements ImageLoader.ImageLoadCallBack {
    final SdkBannerAd bannerAd;
    final ImageView imageView;
    final AdNativeAdInfoImp adInfo;

    BannerImageLoadCallback(SdkBannerAd bannerAd, ImageView imageView, AdNativeAdInfoImp adInfo) {
        this.bannerAd = bannerAd;
        this.imageView = imageView;
        this.adInfo = adInfo;
    }

    @Override
    public void onImageReceived(Object bitmap) {
        // A null result leaves the image view as it was, sends no show callback or impression, and
        // posts no further show task, so a rotating banner stops cycling after a failed image.
        if (bitmap != null) {
            imageView.setVisibility(View.VISIBLE);
            if (bannerAd.adListener != null) {
                bannerAd.adListener.onAdViewShow();
            }

            // The impression is recorded only after the view has been made visible, and against
            // the image view itself.
            adInfo.dealViewShow(imageView);
            // 横幅添加广告logo
            bannerAd.showAdLogo();

            //开启轮询时，开始下一轮刷新
            if (bannerAd.placeConfig.getIsSwitchRequest() > 0) {
                bannerAd.postShowTask();
            }
        }
    }
}
