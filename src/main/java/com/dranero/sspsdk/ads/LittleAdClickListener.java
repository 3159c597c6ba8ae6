/*
 * Click handler for a little ad view: passes the click to the ad info's dealClick first, then
 * notifies the ad's listener, if any, with onAdViewClick.
 */
package com.dranero.sspsdk.ads;

import android.view.View;

import com.dranero.adcommon.ads.adbean.AdNativeAdInfoImp;

class LittleAdClickListener implements View.OnClickListener {
    SdkLittleAd littleAd;
    AdNativeAdInfoImp adInfo;

    LittleAdClickListener(SdkLittleAd littleAd, AdNativeAdInfoImp adInfo) {
        this.littleAd = littleAd;
        this.adInfo = adInfo;
    }

    @Override
    public void onClick(View v) {
        adInfo.dealClick(v);
        if (littleAd.adListener != null) littleAd.adListener.onAdViewClick();
    }
}
