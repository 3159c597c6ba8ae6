/*
 * Receives the reward video load result for an SdkRewardVideoAd. On success it stores the loaded
 * ad, reports it, attaches the interaction and download listeners and notifies the app; on error
 * it moves on to the next platform.
 */
package com.dranero.sspsdk.ads;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.dranero.adcommon.ads.info.ChannelType;
import com.dranero.adcommon.log.LogUtils;

class TTRewardVideoLoadListener implements TTAdNative.RewardVideoAdListener {

    final SdkRewardVideoAd ad;
    final ChannelType type;

    TTRewardVideoLoadListener(SdkRewardVideoAd ad, ChannelType type) {
        this.ad = ad;
        this.type = type;
    }

    @Override
    public void onError(int code, String message) {
        LogUtils.d(ad.className, "tt   onError  " + message);
        // There is no status report and no app callback here; requestNextPlatform decides what
        // follows.
        ad.requestNextPlatform();
    }

    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
        LogUtils.d(this.ad.className, "tt   onRewardVideoAdLoad  ");

        //上报操作
        this.ad.ttRewardVideoAd = ad;
        this.ad.dealOtherStatusReport(6, type.getValue(), type.getMessage() + "onAdLoad");

        //设置广告监听
        ad.setRewardAdInteractionListener(new TTRewardInteractionListener(this));
        //设置下载监听
        ad.setDownloadListener(new TTRewardDownloadListener(this));

        if (this.ad.rewardAdListener != null) {
            this.ad.rewardAdListener.onAdLoad();
        }

    }

    @Override
    public void onRewardVideoCached() {
        LogUtils.d(this.ad.className, "tt   onRewardVideoCached  ");
        // Only a flag is set; the app is not notified when caching finishes.
        this.ad.cached = true;
    }
}
