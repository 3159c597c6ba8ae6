/*
 * Load callbacks for an openadsdk express interstitial. On failure, the owner moves on to the next
 * platform and the failure is reported. On success, the load is reported and only the first
 * returned ad is kept and rendered. That ad is given an ExpressAdInteractionListener, which
 * handles rendering results and user events from then on.
 */
package com.dranero.sspsdk.ads;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.dranero.adcommon.ads.info.ChannelType;
import com.dranero.adcommon.log.LogUtils;

import java.util.List;

class InterstitialNativeAdLoadListener implements TTAdNative.NativeExpressAdListener {
    final SdkInterstitialNativeAd interstitialAd;
    final ChannelType channelType;

    InterstitialNativeAdLoadListener(SdkInterstitialNativeAd interstitialAd, ChannelType channelType) {
        this.interstitialAd = interstitialAd;
        this.channelType = channelType;
    }

    @Override
    public void onError(int code, String message) {
        LogUtils.e(interstitialAd.className, "头条插屏出现异常：错误码" + code + " 错误信息:" + message);
        //穿山甲 平台失败，直接转战下一个
        interstitialAd.requestNextPlatform();
        // The failure report goes out only after the next platform's request has been started.
        interstitialAd.dealOtherStatusReport(7, channelType.getValue(), channelType.getMessage() + "ttonNativeFail");
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
        LogUtils.e(interstitialAd.className, "onNativeExpressAdLoad tt 插屏广告获取成功，准备渲染");
        interstitialAd.dealOtherStatusReport(6, channelType.getValue(), channelType.getMessage() + "ttonNativeLoad");
        // A null or empty list is still reported as loaded, but it renders nothing and does not
        // fall back to another platform.
        if (list != null && list.size() > 0) {
            interstitialAd.expressAd = list.get(0);
            interstitialAd.expressAd.render();
            interstitialAd.expressAd.setExpressInteractionListener(new ExpressAdInteractionListener(this));
        }
    }
}
