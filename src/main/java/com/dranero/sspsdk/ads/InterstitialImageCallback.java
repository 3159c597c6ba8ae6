/*
 * Handles the interstitial's image load result. If the ad was closed meanwhile, it stops the
 * cycling view. Otherwise it reveals the container and then, when an image arrived, either shows
 * the dialog at once (autoShow) or marks the ad ready for a later show.
 */
package com.dranero.sspsdk.ads;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.dranero.adcommon.ImageLoader.ImageLoader;

class InterstitialImageCallback implements ImageLoader.ImageLoadCallBack {

    ViewGroup container;
    SdkInterstitialNativeAd interstitialAd;

    InterstitialImageCallback(SdkInterstitialNativeAd interstitialAd, ViewGroup container) {
        this.interstitialAd = interstitialAd;
        this.container = container;
    }

    @Override
    public void onImageReceived(Object object) {
        if (interstitialAd.closed) {
            if (interstitialAd.cycleView != null) interstitialAd.cycleView.stopPlay();
        } else {
            container.setVisibility(View.VISIBLE);
            try {
                if (object != null) {
                    if (interstitialAd.autoShow) {
                        // The context must be an Activity. Any other type throws
                        // ClassCastException, which the catch below swallows, so the ad is simply
                        // not shown.
                        Activity activity = (Activity) interstitialAd.context;
                        if (!activity.isFinishing()) {
                            // isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older
                            // devices check just isShowing and closed.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                if (!activity.isDestroyed() && !interstitialAd.dialog.isShowing() && !interstitialAd.closed)
                                    interstitialAd.dialog.show();
                            } else {
                                if (!interstitialAd.dialog.isShowing() && !interstitialAd.closed)
                                    interstitialAd.dialog.show();
                            }
                        }
                    } else {
                        interstitialAd.ready = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
