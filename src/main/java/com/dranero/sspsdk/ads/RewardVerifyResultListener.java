/*
 * Receives the server's answer on a finished reward video and passes it to the ad's
 * RewardAdListener as onRewardVerify.
 */
package com.dranero.sspsdk.ads;

import com.dranero.adcommon.ads.adbean.AdEmarNativeInfoDataImp;

class RewardVerifyResultListener implements AdEmarNativeInfoDataImp.ReportVideoCompleteResultListener {

    private final SdkRewardVideoAd.RewardBroadcastListener outer;

    RewardVerifyResultListener(SdkRewardVideoAd.RewardBroadcastListener rewardBroadcastListener) {
        this.outer = rewardBroadcastListener;
    }

    @Override
    public void result(boolean success) {
        // Without an app listener the result is dropped.
        if (outer.ad.rewardAdListener == null) {
            return;
        }

        // Amount and name come from rewardUserConfig when set. Otherwise the app gets 0 and a fixed
        // name.
        if (outer.ad.rewardUserConfig != null) {
            outer.ad.rewardAdListener.onRewardVerify(success, outer.ad.rewardUserConfig.getRewardCount(), outer.ad.rewardUserConfig.getRewardName());
        } else {
            outer.ad.rewardAdListener.onRewardVerify(success, 0, "示例平台");
        }
    }
}
