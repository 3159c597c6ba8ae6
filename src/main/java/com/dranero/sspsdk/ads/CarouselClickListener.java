/*
 * Forwards a click on any carousel child to the host listener as onAdViewClick; with no listener
 * set, the click is ignored here.
 */
package com.dranero.sspsdk.ads;

import android.view.View;

import com.dranero.adcommon.view.CycleView;

class CarouselClickListener implements CycleView.CycleViewClickListener {
    final SdkCarouselAd carouselAd;

    CarouselClickListener(SdkCarouselAd carouselAd) {
        this.carouselAd = carouselAd;
    }

    @Override
    public void onChildClick(View view) {
        if (carouselAd.adListener != null) {
            carouselAd.adListener.onAdViewClick();
        }
    }
}
