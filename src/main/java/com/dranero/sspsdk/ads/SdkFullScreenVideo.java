/*
 * Loads a full-screen video ad from the TT channel through the com.bytedance.sdk.openadsdk library
 * and shows it on demand. requestTTAd builds a 1080 by 1920 ad slot and hands the result to
 * FullScreenVideoLoadListener. showAd plays fullScreenAd once it has been set. renderAds is empty,
 * so BaseAd's native-data rendering path draws nothing for this type.
 */
package com.dranero.sspsdk.ads;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.dranero.adcommon.ads.info.AdType;
import com.dranero.adcommon.ads.info.ChannelType;
import com.dranero.sspsdk.bean.AdNativeInfoBean;
import com.dranero.sspsdk.sdk.SdkManager;

import java.util.List;

/**
 * description: 全屏视频广告
 */
public class SdkFullScreenVideo extends BaseAd {
    /**
     * Package-private, so classes in this package can store the loaded ad here; showAd does
     * nothing while it is null.
     */
    TTFullScreenVideoAd fullScreenAd;

    public SdkFullScreenVideo(Context context, String adPlaceId, ViewGroup viewGroup) {
        super(context, adPlaceId, viewGroup, AdType.AD_TYPE_FULL_SCREEN_VIDEO);
    }

    public SdkFullScreenVideo(Context context, String adPlaceId, ViewGroup viewGroup, AdType adType) {
        super(context, adPlaceId, viewGroup, adType);
    }

    @Override
    protected void renderAds(List<AdNativeInfoBean> data) {

    }

    @Override
    protected void requestTTAd(String placeId) {
        ChannelType curPlatformType = ChannelType.TT_CHANNEL_TYPE;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(placeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(1)
                .build();
        TTAdManager ttAdManager = SdkManager.getInstance().getTtAdManager();
        // With no TT manager from SdkManager, the request is skipped and no listener is invoked.
        if (ttAdManager != null) {
            ttAdManager.createAdNative(SdkManager.getInstance().getContext())
                    .loadFullScreenVideoAd(adSlot, new FullScreenVideoLoadListener(SdkFullScreenVideo.this, curPlatformType));
        }
    }

    /**
     * 显示广告
     */
    public void showAd(final Activity activity) {
        if (fullScreenAd != null) {
            fullScreenAd.showFullScreenVideoAd(activity);
        }
    }
}
