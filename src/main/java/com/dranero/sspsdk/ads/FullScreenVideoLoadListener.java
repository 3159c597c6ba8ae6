/*
 * Load callbacks for an openadsdk full-screen video request. A failure is reported and the owner
 * moves on to the next platform. A success stores the ad on the owner, attaches
 * FullScreenVideoInteractionListener for playback events and tells the host that data loaded;
 * showing the video is left to other code.
 */
package com.dranero.sspsdk.ads;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.dranero.adcommon.ads.info.ChannelType;
import com.dranero.adcommon.log.LogUtils;

import java.util.ArrayList;

class FullScreenVideoLoadListener implements TTAdNative.FullScreenVideoAdListener {
    final ChannelType channelType;
    final SdkFullScreenVideo fullScreenVideo;

    FullScreenVideoLoadListener(SdkFullScreenVideo fullScreenVideo, ChannelType channelType) {
        this.fullScreenVideo = fullScreenVideo;
        this.channelType = channelType;
    }

    @Override
    public void onError(int code, String msg) {
        LogUtils.e(fullScreenVideo.className, "tt 模板广告出现问题 错误码：" + code + "  信息描述：" + msg);
        // The report always uses the fixed TT channel constant, not the channelType this listener
        // was built with.
        fullScreenVideo.dealOtherStatusReport(7, ChannelType.TT_CHANNEL_TYPE.getValue(), ChannelType.TT_CHANNEL_TYPE.getMessage() + "bannerAdfailed");
        //当前类型失败，直接转战下一个
        fullScreenVideo.requestNextPlatform();
    }

    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd fullScreenVideoAd) {
        fullScreenVideo.fullScreenAd = fullScreenVideoAd;
        // The interaction listener is attached before the host is told, so playback events are
        // wired by the time the host can react.
        fullScreenVideo.fullScreenAd.setFullScreenVideoAdInteractionListener(new FullScreenVideoInteractionListener(this));

        if (fullScreenVideo.adListener != null) {
            // A video ad carries no native items, so the host is given an empty list rather than
            // null.
            fullScreenVideo.adListener.onDataLoadSuccess(new ArrayList<>());
        }
    }

    @Override
    public void onFullScreenVideoCached() {
        // Caching is only logged; the host is not notified.
        LogUtils.d(fullScreenVideo.className, "tt 模板fullVideoAd onFullScreenVideoCached");
    }
}
