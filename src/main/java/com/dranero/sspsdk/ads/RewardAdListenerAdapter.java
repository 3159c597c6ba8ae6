/*
 * Adapts AdListener to a RewardAdListener for an SdkRewardVideoAd, passing on only load failure;
 * every other event is ignored.
 */
package com.dranero.sspsdk.ads;

import com.dranero.sspsdk.bean.AdNativeInfoBean;
import com.dranero.sspsdk.callback.AdListener;
import com.dranero.sspsdk.callback.RewardAdListener;

import java.util.List;

class RewardAdListenerAdapter implements AdListener {

    private final SdkRewardVideoAd ad;
    private final RewardAdListener listener;

    RewardAdListenerAdapter(SdkRewardVideoAd ad, RewardAdListener listener) {
        this.ad = ad;
        this.listener = listener;
    }

    @Override
    public void onDataLoadSuccess(List<AdNativeInfoBean> adBeanList) {
    }

    @Override
    public void onDataLoadAdFailed(int errCode, String msg) {
        // The local copy shadows the field. The incoming code and message are not passed on, so
        // the app always sees 1 and a fixed text.
        RewardAdListener listener = this.listener;
        if (listener != null) {
            listener.onAdError(1, "广告错误");
        }
    }

    @Override
    public void onAdViewClick() {
    }

    @Override
    public void onAdViewShow() {
    }

    @Override
    public void onAdClose() {
    }
}
