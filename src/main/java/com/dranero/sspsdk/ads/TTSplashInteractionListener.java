/*
 * Handles clicks, shows, skips and time-outs on a loaded TTSplashAd. It passes them to the
 * SdkSplashAd's AdListener and uses the ad's ready flag so that a show after a click type 3 closes
 * the splash after a delay.
 */
package com.dranero.sspsdk.ads;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.dranero.adcommon.log.LogUtils;
import com.dranero.sspsdk.callback.AdListener;

class TTSplashInteractionListener implements TTSplashAd.AdInteractionListener {

    final TTSplashLoadListener outer;

    TTSplashInteractionListener(TTSplashLoadListener ttSplashLoadListener) {
        this.outer = ttSplashLoadListener;
    }

    @Override
    public void onAdClicked(View view, int type) {

        AdListener listener = outer.ad.adListener;
        if (listener != null) {
            listener.onAdViewClick();
        }

        //上报操作
        outer.ad.dealOtherStatusReport(9, outer.type.getValue(), outer.type.getMessage() + "onAdClick");

        LogUtils.d(outer.ad.className, "type=" + type);

        // Only click type 3 sets ready, which changes how the next onAdShow behaves.
        if (type == 3) {
            outer.ad.ready = true;
        }

    }

    @Override
    public void onAdShow(View view, int type) {

        /**
         * 点击过后再次展示时，延迟关闭广告
         */
        if (outer.ad.ready) {
            if (outer.ad.adListener != null) {
                try {
                    // The close is posted to the main looper after 1000 ms. If posting throws, the
                    // close is sent at once instead. If ready is set but no listener exists,
                    // nothing is done and no report is sent.
                    new Handler(Looper.getMainLooper()).postDelayed(new SplashCloseRunnable(this), 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                    AdListener listener = outer.ad.adListener;
                    if (listener != null) {
                        listener.onAdClose();
                    }
                }
            }
        } else {
            //上报操作
            outer.ad.dealOtherStatusReport(8, outer.type.getValue(), outer.type.getMessage() + "onSplash_onAdPresent");
        }

    }

    @Override
    public void onAdSkip() {
        // Skip and time-out both end the splash in the same way, with onAdClose.
        AdListener listener = outer.ad.adListener;
        if (listener != null) {
            listener.onAdClose();
        }
    }

    @Override
    public void onAdTimeOver() {
        AdListener listener = outer.ad.adListener;
        if (listener != null) {
            listener.onAdClose();
        }
    }

}
