/*
 * Stops the interstitial's carousel from playing when its dialog is dismissed; an interstitial
 * without a carousel view is passed over by the null check.
 */
package com.dranero.sspsdk.ads;

import android.content.DialogInterface;

class InterstitialDismissListener implements DialogInterface.OnDismissListener {
    final SdkInterstitialNativeAd interstitialAd;

    InterstitialDismissListener(SdkInterstitialNativeAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (interstitialAd.cycleView != null) {
            interstitialAd.cycleView.stopPlay();
        }
    }
}
