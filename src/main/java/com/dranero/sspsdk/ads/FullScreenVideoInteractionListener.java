/*
 * Full-screen video playback callbacks, attached by FullScreenVideoLoadListener once an ad has
 * loaded, that reach the owning SdkFullScreenVideo through it. Show and video-bar click are
 * forwarded to the host listener and reported under the load listener's channel. Close is only
 * forwarded, and completion and skip are only logged.
 */
package com.dranero.sspsdk.ads;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.dranero.adcommon.log.LogUtils;

class FullScreenVideoInteractionListener implements TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
    final FullScreenVideoLoadListener loadListener;

    FullScreenVideoInteractionListener(FullScreenVideoLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void onAdShow() {
        LogUtils.d(loadListener.fullScreenVideo.className, "tt 模板fullVideoAd onAdShow");
        if (loadListener.fullScreenVideo.adListener != null) {
            loadListener.fullScreenVideo.adListener.onAdViewShow();
        }
        // On a show the host hears first and the report follows; on a bar click the order is
        // reversed.
        loadListener.fullScreenVideo.dealOtherStatusReport(8, loadListener.channelType.getValue(), loadListener.channelType.getMessage() + "onAdShow");
    }

    @Override
    public void onAdVideoBarClick() {
        LogUtils.d(loadListener.fullScreenVideo.className, "tt 模板fullVideoAd onAdVideoBarClick");
        loadListener.fullScreenVideo.dealOtherStatusReport(9, loadListener.channelType.getValue(), loadListener.channelType.getMessage() + "fullVideoAdClick");
        if (loadListener.fullScreenVideo.adListener != null) {
            loadListener.fullScreenVideo.adListener.onAdViewClick();
        }
    }

    @Override
    public void onAdClose() {
        LogUtils.d(loadListener.fullScreenVideo.className, "tt 模板fullVideoAd onAdClicked");
        if (loadListener.fullScreenVideo.adListener != null) {
            loadListener.fullScreenVideo.adListener.onAdClose();
        }
    }

    @Override
    public void onVideoComplete() {
        // Neither completion nor a skip reaches the host listener or the status report.
        LogUtils.d(loadListener.fullScreenVideo.className, "tt 模板fullVideoAd onVideoComplete");
    }

    @Override
    public void onSkippedVideo() {
        LogUtils.d(loadListener.fullScreenVideo.className, "tt 模板fullVideoAd onSkippedVideo");
    }
}
