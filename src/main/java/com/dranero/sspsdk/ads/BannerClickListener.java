/*
 * Handles a click on a banner image by notifying the host listener's onAdViewClick first, if one
 * is set, and then letting the ad info object handle the click with the clicked view.
 */
package com.dranero.sspsdk.ads;

import android.view.View;

import com.dranero.adcommon.ads.adbean.AdNativeAdInfoImp;

class BannerClickListener implements View.OnClickListener {
    final SdkBannerAd bannerAd;
    final AdNativeAdInfoImp adInfo;

    BannerClickListener(SdkBannerAd bannerAd, AdNativeAdInfoImp adInfo) {
        this.bannerAd = bannerAd;
        this.adInfo = adInfo;
    }

    @Override
    public void onClick(View v) {
        if (bannerAd.adListener != null) {
            bannerAd.adListener.onAdViewClick();
        }
        adInfo.dealClick(v);
    }
}
