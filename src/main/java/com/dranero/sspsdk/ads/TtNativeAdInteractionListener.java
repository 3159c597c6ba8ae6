/*
 * Interaction callbacks for a registered feed ad, reaching the owning ad and its channel through
 * the click delegate and that delegate's feed listener. A plain click only notifies the host,
 * while a creative click and a show each notify the host and then report a status for the channel.
 */
package com.dranero.sspsdk.ads;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.dranero.adcommon.log.LogUtils;

//自渲染广告 交互监听
class TtNativeAdInteractionListener implements TTNativeAd.AdInteractionListener {
    /**
     * The delegate that registered this listener; the owner and the channel are read through it on
     * every callback.
     */
    final TtFeedClickDelegate _this;

    TtNativeAdInteractionListener(TtFeedClickDelegate _this) {
        this._this = _this;
    }

    @Override
    public void onAdClicked(View view, TTNativeAd ad) {
        // A plain click sends onAdViewClick but no status report.
        LogUtils.d(_this.feedListener.owner.className, "tt----onAdClicked");
        if (_this.feedListener.owner.adListener != null) {
            _this.feedListener.owner.adListener.onAdViewClick();
        }
    }

    @Override
    public void onAdCreativeClick(View view, TTNativeAd ad) {
        LogUtils.d(_this.feedListener.owner.className, "tt----onAdCreativeClick");
        if (_this.feedListener.owner.adListener != null) {
            _this.feedListener.owner.adListener.onAdViewClick();
        }
        _this.feedListener.owner.dealOtherStatusReport(9, _this.feedListener.channelType.getValue(), _this.feedListener.channelType.getMessage() + "onAdClick");
    }

    @Override
    public void onAdShow(TTNativeAd ad) {
        LogUtils.d(_this.feedListener.owner.className, "tt----onAdShow");
        if (_this.feedListener.owner.adListener != null) {
            _this.feedListener.owner.adListener.onAdViewShow();
        }
        _this.feedListener.owner.dealOtherStatusReport(8, _this.feedListener.channelType.getValue(), _this.feedListener.channelType.getMessage() + "onAdShow");
    }
}
