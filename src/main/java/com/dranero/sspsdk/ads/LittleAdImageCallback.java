/*
 * Handles a little ad's image load result: a non-null image makes the layout visible, records the
 * impression on the ad view and notifies the listener.
 */
package com.dranero.sspsdk.ads;

import android.view.View;
import android.widget.RelativeLayout;

import com.dranero.adcommon.ImageLoader.ImageLoader;
import com.dranero.adcommon.ads.adbean.AdNativeAdInfoImp;

 class LittleAdImageCallback implements ImageLoader.ImageLoadCallBack {

    SdkLittleAd littleAd;
    RelativeLayout layout;
    AdNativeAdInfoImp adInfo;
    View adView;

    LittleAdImageCallback(SdkLittleAd littleAd, RelativeLayout layout, AdNativeAdInfoImp adInfo, View adViw) {
        this.littleAd = littleAd;
        this.adInfo = adInfo;
        this.adView = adViw;
        this.layout = layout;
    }

    @Override
    public void onImageReceived(Object object) {
        if (object != null) {
            layout.setVisibility(View.VISIBLE);
            adInfo.dealViewShow(adView);
            if (littleAd.adListener != null) littleAd.adListener.onAdViewShow();
        } else {
            // A null result means loading failed, so the layout is removed with GONE and neither
            // the impression nor the show callback happens.
            layout.setVisibility(View.GONE);
        }
    }
}
