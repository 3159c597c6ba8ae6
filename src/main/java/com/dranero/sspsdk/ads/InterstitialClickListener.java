/*
 * Forwards child clicks from the interstitial's CycleView to the ad's listener as onAdViewClick,
 * and does nothing while no listener is set.
 */
package com.dranero.sspsdk.ads;

import android.view.View;

import com.dranero.adcommon.view.CycleView;

class InterstitialClickListener implements CycleView.CycleViewClickListener {


    SdkInterstitialNativeAd interstitialAd;

    InterstitialClickListener(SdkInterstitialNativeAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    @Override
    public void onChildClick(View view) {
        if (interstitialAd.adListener != null) interstitialAd.adListener.onAdViewClick();
    }
}
