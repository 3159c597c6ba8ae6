/*
 * Receives the splash load result for an SdkSplashAd. On success it replaces the container's
 * content with the splash view plus a logo, marks the ad shown and attaches interaction handling;
 * on error or time-out it moves on to the next platform.
 */
package com.dranero.sspsdk.ads;

import android.view.View;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.dranero.adcommon.ads.info.ChannelType;
import com.dranero.adcommon.log.LogUtils;
import com.dranero.sspsdk.callback.AdListener;

class TTSplashLoadListener implements TTAdNative.SplashAdListener {

    final SdkSplashAd ad;
    final ChannelType type;

    TTSplashLoadListener(SdkSplashAd ad, ChannelType type) {
        this.ad = ad;
        this.type = type;
    }

    @Override
    public void onError(int errorCode, String message) {
        LogUtils.d(ad.className, "tt_onError_" + message);

        // Code 7 is reported before the next platform is requested.
        ad.dealOtherStatusReport(7, type.getValue(), type.getMessage() + "onError");

        ad.requestNextPlatform();
    }

    @Override
    public void onSplashAdLoad(TTSplashAd ttSplashAd) {
        LogUtils.d(ad.className, "tt_onSplashAdLoad");

        //上报操作
        ad.dealOtherStatusReport(6, type.getValue(), type.getMessage() + "onSplashAdLoad_loadSuccess");

        View view = ttSplashAd.getSplashView();

        // The container is cleared so that only this splash is shown.
        ad.container.removeAllViews();
        RelativeLayout layout = new RelativeLayout(ad.context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layout.addView(view);
        // The logo is added after the splash view, so it sits on top of it within the wrapper.
        ad.addAdLogo(layout);

        // MATCH_PARENT params make the wrapper fill the container.
        ad.container.addView(layout, layoutParams);

        ad.handleAdShown();

        ttSplashAd.setSplashInteractionListener(new TTSplashInteractionListener(this));

        AdListener listener = ad.adListener;
        if (listener != null) {
            listener.onAdViewShow();
        }
    }

    @Override
    public void onTimeout() {
        LogUtils.d(ad.className, "tt on timeout");
        // Unlike onError, a time-out sends no status report.
        ad.requestNextPlatform();
    }
}
