/*
 * When the interstitial dialog appears, tells the listener through onAdViewShow, if one is set,
 * and then runs the ad's own handleShow.
 */
package com.dranero.sspsdk.ads;

import android.content.DialogInterface;

class InterstitialShowListener implements DialogInterface.OnShowListener {

    SdkInterstitialNativeAd interstitialAd;

    InterstitialShowListener(SdkInterstitialNativeAd sdkInterstitialNativeAd) {
        interstitialAd = sdkInterstitialNativeAd;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        if (interstitialAd.adListener != null) interstitialAd.adListener.onAdViewShow();
        interstitialAd.handleShow();
    }
}
