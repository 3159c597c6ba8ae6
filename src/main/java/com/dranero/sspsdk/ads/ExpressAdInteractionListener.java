/*
 * Interaction callbacks for an openadsdk express interstitial, reaching the interstitial ad and
 * its channel through the load listener that created them. A show or a click reports a status for
 * the channel, then notifies the host listener. A render failure falls back to the next platform.
 * A render success either shows the ad at once or only marks it ready, and a dismissal notifies
 * the host and then destroys the express ad.
 */
package com.dranero.sspsdk.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

class ExpressAdInteractionListener implements TTNativeExpressAd.AdInteractionListener {
    final InterstitialNativeAdLoadListener loadListener;

    ExpressAdInteractionListener(InterstitialNativeAdLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void onAdClicked(View view, int type) {
        Log.d(loadListener.interstitialAd.className, "被点击");
        loadListener.interstitialAd.dealOtherStatusReport(9, loadListener.channelType.getValue(), loadListener.channelType.getMessage() + "ttonAdClick");
        if (loadListener.interstitialAd.adListener != null) {
            loadListener.interstitialAd.adListener.onAdViewClick();
        }
    }

    @Override
    public void onAdShow(View view, int type) {
        Log.d(loadListener.interstitialAd.className, "被展示");
        loadListener.interstitialAd.dealOtherStatusReport(8, loadListener.channelType.getValue(), loadListener.channelType.getMessage() + "ttOnShow");
        if (loadListener.interstitialAd.adListener != null) {
            loadListener.interstitialAd.adListener.onAdViewShow();
        }
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
        loadListener.interstitialAd.requestNextPlatform();
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        // Nothing happens if the interstitial has already been closed by the time rendering
        // succeeds.
        if (!loadListener.interstitialAd.closed) {
            if (loadListener.interstitialAd.autoShow) {
                // Auto-show needs an Activity context; with any other context, the rendered ad is
                // neither shown nor marked ready.
                if (loadListener.interstitialAd.context != null && loadListener.interstitialAd.context instanceof Activity) {
                    loadListener.interstitialAd.expressAd.showInteractionExpressAd((Activity) loadListener.interstitialAd.context);
                }
            } else {
                // Without auto-show, the ad is only flagged ready, and showing it is left to other
                // code.
                loadListener.interstitialAd.ready = true;
            }
        }
    }

    @Override
    public void onAdDismiss() {
        Log.d(loadListener.interstitialAd.className, "插屏广告消失");
        if (loadListener.interstitialAd.adListener != null) {
            loadListener.interstitialAd.adListener.onAdClose();
        }
        // The host hears onAdClose before the ad is destroyed.
        loadListener.interstitialAd.expressAd.destroy();
    }
}
