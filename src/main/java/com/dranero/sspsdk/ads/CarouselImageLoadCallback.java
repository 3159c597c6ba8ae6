/*
 * Fires onAdViewShow on the carousel's host listener each time a non-null image is delivered to
 * this callback; a null image fires nothing.
 */
package com.dranero.sspsdk.ads;

import com.dranero.adcommon.ImageLoader.ImageLoader;

class CarouselImageLoadCallback implements ImageLoader.ImageLoadCallBack {
    final SdkCarouselAd carouselAd;

    CarouselImageLoadCallback(SdkCarouselAd carouselAd) {
        this.carouselAd = carouselAd;
    }

    @Override
    public void onImageReceived(Object imgObj) {
        if (imgObj != null) {
            if (carouselAd.adListener != null) {
                carouselAd.adListener.onAdViewShow();
            }
        }
    }
}
