/*
 * Converts an openadsdk feed-ad load into the SDK's own AdNativeInfoBean list and hands it to the
 * owner's renderAds. A failure is reported and the owner moves on to the next platform. Each bean
 * carries the feed ad's text, image URLs, icon, a logo from assets, the ad's view and the raw ad
 * object. It also carries a TtFeedClickDelegate as its action intercept, which later registers the
 * ad's view for interaction callbacks.
 */
package com.dranero.sspsdk.ads;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.dranero.adcommon.ads.info.ChannelType;
import com.dranero.adcommon.log.LogUtils;
import com.dranero.adcommon.utils.StreamUtils;
import com.dranero.sspsdk.bean.AdNativeInfoBean;
import com.dranero.sspsdk.ads.adbean.NativeAdReporter;

import java.util.ArrayList;
import java.util.List;

class TtFeedAdLoadListener implements TTAdNative.FeedAdListener {
    final ChannelType channelType;
    final BaseAd owner;

    TtFeedAdLoadListener(BaseAd owner, ChannelType channelType) {
        this.owner = owner;
        this.channelType = channelType;
    }

    @Override
    public void onError(int i, String s) {
        LogUtils.d("BasicAd", "tt 错误码：" + i + " onError 错误信息为：" + s);
        // Reported before the next platform is requested, the reverse of the order used by
        // InterstitialNativeAdLoadListener.
        owner.dealOtherStatusReport(7, channelType.getValue(), channelType.getMessage() + "onNativeFail");
        owner.requestNextPlatform();
    }

    // 此回调表示信息流加载成功

    @Override
    public void onFeedAdLoad(List<TTFeedAd> list) {
        // The load is reported before conversion, so it counts even when the list is empty.
        owner.dealOtherStatusReport(6, channelType.getValue(), channelType.getMessage() + "onADLoaded");
        List<AdNativeInfoBean> nativeInfoBeans = new ArrayList<>();
        for (TTFeedAd tFeedAd : list) {
            AdNativeInfoBean adNativeInfoBean = new AdNativeInfoBean();
            adNativeInfoBean.setAdTitle(tFeedAd.getTitle());
            adNativeInfoBean.setAdDescription(tFeedAd.getDescription());

            //设置大图地址
            List<String> adImgUrls = new ArrayList<>();
            // Every image URL is kept in moreUrls, and the first one also becomes the main image;
            // with no images, the main image URL stays unset.
            for (TTImage image : tFeedAd.getImageList()) {
                adImgUrls.add(image.getImageUrl());
            }
            adNativeInfoBean.setMoreUrls(adImgUrls);

            if (adImgUrls.size() > 0) {
                adNativeInfoBean.setAdImageUrl(adImgUrls.get(0));
            }

            //广告title的小图标
            if (tFeedAd.getIcon() != null) {
                adNativeInfoBean.setAdIconUrl(tFeedAd.getIcon().getImageUrl());
            }

            // Each bean gets its own NativeAdReporter.
            adNativeInfoBean.setAdDelegate(new NativeAdReporter());
            adNativeInfoBean.setChannelType(ChannelType.TT_CHANNEL_TYPE);
            adNativeInfoBean.setAdPlaceId(owner.adPlaceId);
            // The logo bitmap comes from the bundled tt_logo.png asset, while the icon URL fills
            // both the icon and the logo URL fields.
            adNativeInfoBean.setAdLogo(StreamUtils.getImageFromAssetsFile("tt_logo.png", owner.context));
            if (tFeedAd.getIcon() != null) {
                adNativeInfoBean.setAdLogoUrl(tFeedAd.getIcon().getImageUrl());
            }

            //广告视图
            adNativeInfoBean.setVideoView(tFeedAd.getAdView());

            //把当前广告对象传递给外面
            adNativeInfoBean.setAdObject(tFeedAd);

            // 1、自定义数据拦截处理
            adNativeInfoBean.setUserMyListener(false);
            // 2、下载类广告需要设置Activity
            if (4 == tFeedAd.getInteractionType()) {
                Context context = owner.context;
                // A context that is not an Activity skips this call, and the ad gets no Activity.
                if (context instanceof Activity) {
                    tFeedAd.setActivityForDownloadApp((Activity) context);
                }
            }
            // 3、发起广告交互请求的回调设置
            TtFeedClickDelegate clickDelegate = new TtFeedClickDelegate(this, adNativeInfoBean);
            adNativeInfoBean.setActionIntercept(clickDelegate);

            nativeInfoBeans.add(adNativeInfoBean);
        }
        // renderAds receives the whole list, which is empty if the load returned no ads.
        owner.renderAds(nativeInfoBeans);
    }
}
