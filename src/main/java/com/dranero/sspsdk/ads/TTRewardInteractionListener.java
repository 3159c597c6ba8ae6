/*
 * Passes TTRewardVideoAd playback events to the SdkRewardVideoAd's RewardAdListener and reports
 * some of them through dealOtherStatusReport, using the channel type from the load listener.
 */
package com.dranero.sspsdk.ads;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.dranero.adcommon.log.LogUtils;

class TTRewardInteractionListener implements TTRewardVideoAd.RewardAdInteractionListener {

    private final TTRewardVideoLoadListener outer;

    TTRewardInteractionListener(TTRewardVideoLoadListener ttRewardVideoLoadListener) {
        this.outer = ttRewardVideoLoadListener;
    }

    @Override
    public void onAdShow() {
        LogUtils.d(outer.ad.className, "tt   onAdShow  ");
        if (outer.ad.rewardAdListener != null) {
            outer.ad.rewardAdListener.onAdViewShow();
        }

        //上报操作
        outer.ad.dealOtherStatusReport(8, outer.type.getValue(), outer.type.getMessage() + "onAdShow");
    }

    @Override
    public void onAdVideoBarClick() {
        LogUtils.d(outer.ad.className, "tt   onAdVideoBarClick  ");
        if (outer.ad.rewardAdListener != null) {
            outer.ad.rewardAdListener.onAdViewClick();
        }

        //上报操作
        outer.ad.dealOtherStatusReport(9, outer.type.getValue(), outer.type.getMessage() + "onAdClick");
    }

    @Override
    public void onAdClose() {
        LogUtils.d(outer.ad.className, "tt   onAdClose  ");
        // Close is passed on without a status report.
        if (outer.ad.rewardAdListener != null) {
            outer.ad.rewardAdListener.onAdClose();
        }
    }

    @Override
    public void onVideoComplete() {
        // Completion is only logged; the reward comes through onRewardVerify.
        LogUtils.d(outer.ad.className, "tt   onVideoComplete  ");
    }

    @Override
    public void onVideoError() {
        if (outer.ad.rewardAdListener != null) {
            // The app always gets -100 with a fixed message; there is no report and no move to
            // another platform.
            outer.ad.rewardAdListener.onAdError(-100, "对不起，没有收到广告");
        }
    }

    @Override
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
        LogUtils.d(outer.ad.className, "tt   onRewardVerify  " + rewardName);
        if (outer.ad.rewardAdListener != null) {
            // Values are passed through unchanged, unlike RewardVerifyResultListener, which takes
            // them from rewardUserConfig.
            outer.ad.rewardAdListener.onRewardVerify(rewardVerify, rewardAmount, rewardName);
        }
    }

    @Override
    public void onSkippedVideo() {

    }
}
