/*
 * Loads TT SDK express (template) ads for one placement and passes the results to the owning
 * BaseAd. loadAd branches on initChannelType: info-express asks for nativeAdCount native
 * templates, and banner asks for one banner. Each request first works out a size in dp from the
 * container, either deferring with post or measuring when the container has no width yet, and
 * otherwise falling back to user config or fixed defaults. Load errors, empty results and banner
 * render failures hand control back through basicAd.nextPlatform(), and successes are reported
 * through basicAd.dealOtherStatusReport. init must be called first, because every path reads
 * fields it sets.
 */
package com.dranero.sspsdk.ads.impl;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.dranero.adcommon.ads.info.ChannelType;
import com.dranero.adcommon.bean.AdPlaceConfigBean;
import com.dranero.adcommon.log.LogUtils;
import com.dranero.adcommon.utils.ScreenUtil;
import com.dranero.sspsdk.ads.adbean.AdPlaceUserConfig;
import com.dranero.sspsdk.bean.AdNativeInfoBean;
import com.dranero.sspsdk.sdk.SdkManager;
import com.dranero.sspsdk.sdk.FilterDislikeDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * TT广告.
 */
@SuppressWarnings("all")
public class TtAdsImpl extends BaseAdsImpl {
    /**
     * Channel constant used when reporting banner status; some callbacks use
     * ChannelType.TT_CHANNEL_TYPE directly, which is the same value.
     */
    private static final ChannelType channelType = ChannelType.TT_CHANNEL_TYPE;

    /**
     * Banner ad from the latest successful banner load. It stays null until then, a later banner
     * load overwrites it, and the native-template path never sets it.
     */
    private TTNativeExpressAd expressAd;

    @Override
    public void destroyAd() {
        super.destroyAd();

        // expressAd is still null if no banner has loaded, including whenever only native
        // templates were requested.
        if (expressAd != null) {
            expressAd.destroy();
        }
    }

    @Override
    public void loadAd(String adOtherPlaceId, String adOtherName, int nativeAdCount) {
        LogUtils.d(TAG, "=================loadAd===========adOtherPlaceId:" + adOtherPlaceId + "  initChannelType:" + initChannelType);
        // The choice is made on initChannelType, not currentChannelType. Any other AdType reaches
        // default, so no request is made and basicAd gets no callback.
        switch (initChannelType) {
            case AD_TYPE_INFO_EXPRESS:
                //模板信息流
                requestTemplateNative(adOtherPlaceId, adOtherName, nativeAdCount);
                break;
            case AD_TYPE_BANNER:
                //模板banner
                requestTemplateBanner(adOtherPlaceId);
                break;
            default:
                break;
        }
    }




    /****************************************************************************************************
     * 模板
     ****************************************************************************************************/


    /**
     * 请求模板banner, 容器尚无宽度时在post中获取或测量, 仍获取不到则使用配置或默认尺寸
     */
    private void requestTemplateBanner(String adOtherPlaceId) {
        // With no container the banner path does nothing: no request is sent and nextPlatform is
        // not called.
        if (mAdContainer != null) {
            AdPlaceConfigBean adPlaceConfig = basicAd.getAdPlaceConfig();
            // getWidth() returns 0 until the container has been laid out.
            int width = mAdContainer.getWidth();

            if (width == 0) {
                // Putting the check on the view's message queue lets it run after a pending layout
                // pass may have given the container a real size.
                mAdContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        int postWidth = mAdContainer.getWidth();

                        LogUtils.d(TAG, "============================post 获取宽度：" + postWidth);

                        if (postWidth > 0) {
                            int postHeight = mAdContainer.getHeight();
                            LogUtils.d(TAG, "============================post 获取宽度：" + postWidth + "  高度：" + postHeight);
                            initRequestBanner(adOtherPlaceId, ScreenUtil.px2dip(mContext, postWidth), ScreenUtil.px2dip(mContext, postHeight), adPlaceConfig);
                        } else {
                            // Both MeasureSpecs are 0, which is UNSPECIFIED mode, so the container
                            // reports the size it wants without parent limits.
                            mAdContainer.measure(0, 0);
                            int mw0 = mAdContainer.getMeasuredWidth();

                            if (mw0 > 0) {
                                int mh0 = mAdContainer.getMeasuredHeight();
                                LogUtils.d(TAG, "============================measure 获取宽度：" + mw0 + "  高度：" + mh0);
                                initRequestBanner(adOtherPlaceId, ScreenUtil.px2dip(mContext, mw0), ScreenUtil.px2dip(mContext, mh0), adPlaceConfig);
                            } else {
                                // Last resort: the defaults 1080 and 60 are passed as they are,
                                // while positive config sizes go through ScreenUtil.px2dip first.
                                int realWidth = 1080;
                                int realHeight = 60;
                                AdPlaceUserConfig adPlaceUserConfig = basicAd.getAdPlaceUserConfig();
                                if (adPlaceUserConfig != null) {
                                    if (adPlaceUserConfig.getAdWidth() > 0) {
                                        realWidth = ScreenUtil.px2dip(mContext, adPlaceUserConfig.getAdWidth());
                                    }
                                    if (adPlaceUserConfig.getAdHeight() > 0) {
                                        realHeight = ScreenUtil.px2dip(mContext, adPlaceUserConfig.getAdHeight());
                                    }
                                }

                                initRequestBanner(adOtherPlaceId, realWidth, realHeight, adPlaceConfig);
                            }
                        }
                    }
                });
            } else {
                int height = mAdContainer.getHeight();
                int px2dip = ScreenUtil.px2dip(mContext, width);
                LogUtils.d(TAG, "============================直接获取宽度：" + width + "   高度：" + height);
                // Height 0 is replaced by 60. For example, a laid-out container with width 1080
                // and height 0 requests px2dip(1080) by 60.
                initRequestBanner(adOtherPlaceId, px2dip, height != 0 ? ScreenUtil.px2dip(mContext, height) : 60, adPlaceConfig);
            }
        }
    }


    /**
     * Builds a one-ad slot and loads it with the banner loader. adPlaceConfig is captured only to
     * set the carousel interval once the ad arrives.
     */
    private void initRequestBanner(String adOtherPlaceId, int realWidthDp, int realHeightDp, AdPlaceConfigBean adPlaceConfig) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adOtherPlaceId) //广告位id
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(realWidthDp, realHeightDp)
                .setImageAcceptedSize(640, 320)
                .build();

        // If the manager is null, nothing is requested and basicAd hears neither success nor
        // nextPlatform.
        TTAdManager ttAdManager = SdkManager.getInstance().getTtAdManager();
        if (ttAdManager != null) {
            TTAdNative adNative = ttAdManager.createAdNative(mContext);

            adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                //请求失败回调
                @Override
                public void onError(int code, String message) {
                    LogUtils.e(TAG, "tt 模板广告出现问题 错误码：" + code + "  信息描述：" + message);
                    // A failed load reports status 7 with the channel value and message, then
                    // gives control back to basicAd through nextPlatform.
                    basicAd.dealOtherStatusReport(7, ChannelType.TT_CHANNEL_TYPE.getValue(),
                            ChannelType.TT_CHANNEL_TYPE.getMessage() + "bannerAdfailed");
                    basicAd.nextPlatform();
                }

                //请求成功回调
                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> loadAds) {
                    // A null or empty result is treated as a failure, but unlike onError it sends
                    // no status report.
                    if (loadAds == null || loadAds.isEmpty()) {
                        basicAd.nextPlatform();
                        return;
                    }

                    // Only the first ad is used, because the slot asks for one.
                    expressAd = loadAds.get(0);

                    // A nonzero switch flag turns on rotation. A request time of 30 to 120 is
                    // multiplied by 1000, and any other value becomes 30000. For example, 45 gives
                    // 45000, while 10 or 200 give 30000.
                    if (adPlaceConfig != null && adPlaceConfig.getIsSwitchRequest() != 0) {
                        if (adPlaceConfig.getRequestTime() >= 30 && adPlaceConfig.getRequestTime() <= 120) {
                            expressAd.setSlideIntervalTime(adPlaceConfig.getRequestTime() * 1000);
                        } else {
                            expressAd.setSlideIntervalTime(30 * 1000);
                        }

                    }

                    // The interaction listener and dislike dialog are attached before render(), so
                    // the asynchronous onRenderSuccess and onRenderFail callbacks reach the
                    // listener.
                    bindListenerToBanner(expressAd);  //广告展示和点击的回调
                    dislikeBanner(expressAd);
                    expressAd.render();

                    // Success is reported and onDataLoadSuccess(null) is called as soon as the ad
                    // loads, before rendering finishes, so a later onRenderFail can still call
                    // nextPlatform after this.
                    basicAd.dealOtherStatusReport(6, channelType.getValue(), channelType.getValue() + "onloadSuccess");

                    if (basicAd.getAdListener() != null) {
                        basicAd.getAdListener().onDataLoadSuccess(null);
                    }
                }
            });


        }
    }


    /**
     * Clicks and shows are forwarded to the ad listener when one is set and reported with their
     * status codes. Render success puts the rendered view into the container, and render failure
     * moves on through nextPlatform without a status report.
     */
    private void bindListenerToBanner(TTNativeExpressAd expressAd) {
        expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int i) {
                LogUtils.d(TAG, "tt 模板banner onAdClicked");
                if (basicAd.getAdListener() != null) {
                    basicAd.getAdListener().onAdViewClick();
                }
                basicAd.dealOtherStatusReport(9, channelType.getValue(), channelType.getMessage() + "bannerAdClick");
            }

            @Override
            public void onAdShow(View view, int type) {
                LogUtils.d(TAG, "tt 模板banner onAdShow");
                if (basicAd.getAdListener() != null) {
                    basicAd.getAdListener().onAdViewShow();
                }
                basicAd.dealOtherStatusReport(8, channelType.getValue(), channelType.getMessage() + "onAdShow");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                LogUtils.d(TAG, "tt 模板banner onRenderFail 信息为：" + msg + " 错误码code:" + code);
                basicAd.nextPlatform();
            }

            @Override
            public void onRenderSuccess(View view, float w, float h) {
                LogUtils.d(TAG, "tt 模板banner onRenderSuccess");
                if (mAdContainer != null) {
                    // Clearing the container first leaves exactly one ad view in it, replacing any
                    // earlier one.
                    mAdContainer.removeAllViews();
                    mAdContainer.addView(view);
                }
            }
        });
    }


    /**
     * 设置广告的不喜欢, 使用dialog的样式
     */
    private void dislikeBanner(TTNativeExpressAd expressAd) {
        // When the ad has no filter words, no dislike dialog is attached.
        List<FilterWord> words = expressAd.getFilterWords();
        if (words == null || words.isEmpty()) {
            return;
        }
        FilterDislikeDialog dislikeDialog = new FilterDislikeDialog(mContext, words);
        dislikeDialog.setSelectListener(new FilterDislikeDialog.OnFilterSelectListener() {
            @Override
            public void onItemClick(FilterWord filterWord) {
                LogUtils.d(TAG, "tt 移除不感兴趣banner");
                // Picking any word empties the container; expressAd is not destroyed here.
                mAdContainer.removeAllViews();
            }
        });
        expressAd.setDislikeDialog(dislikeDialog);
    }


    /**
     * 请求信息流模板
     */
    private void requestTemplateNative(String adOtherPlaceId, String requestName, int requestCount) {

        // Unlike the banner path, a null container still sends a request, using width 500 unless
        // the user config gives a positive width.
        if (mAdContainer != null) {

            int width = mAdContainer.getWidth();

            // Same deferral as the banner path: first the posted width, then measure(0, 0), then
            // the config or defaults.
            if (width == 0) {
                mAdContainer.post(new Runnable() {
                    @Override
                    public void run() {

                        int measuredWidth = mAdContainer.getWidth();

                        LogUtils.d(TAG, "============================post 获取宽度：" + measuredWidth);

                        if (measuredWidth > 0) {
                            initTtRequest(adOtherPlaceId, ScreenUtil.px2dip(mContext, measuredWidth), ScreenUtil.px2dip(mContext, mAdContainer.getHeight()), requestCount);
                        } else {
                            mAdContainer.measure(0, 0);
                            int mw0 = mAdContainer.getMeasuredWidth();
                            LogUtils.d(TAG, "============================measure 获取宽度：" + mw0);

                            if (mw0 > 0) {
                                int mh0 = mAdContainer.getMeasuredHeight();
                                initTtRequest(adOtherPlaceId, ScreenUtil.px2dip(mContext, mw0), ScreenUtil.px2dip(mContext, mh0), requestCount);
                            } else {
                                // The fallback width 300 is passed as is, and a positive config
                                // width goes through px2dip. Height defaults to 0, and a positive
                                // config height is passed unchanged.
                                int realWidth = 300;
                                int realHeight = 0;
                                AdPlaceUserConfig adPlaceUserConfig = basicAd.getAdPlaceUserConfig();
                                if (adPlaceUserConfig != null) {
                                    if (adPlaceUserConfig.getAdWidth() > 0) {
                                        realWidth = ScreenUtil.px2dip(mContext, adPlaceUserConfig.getAdWidth());
                                    }
                                    if (adPlaceUserConfig.getAdHeight() > 0) {
                                        realHeight = adPlaceUserConfig.getAdHeight();
                                    }
                                }

                                initTtRequest(adOtherPlaceId, realWidth, realHeight, requestCount);
                            }
                        }
                    }
                });
            } else {
                int px2dip = ScreenUtil.px2dip(mContext, width);
                LogUtils.d(TAG, "============================直接获取宽度：" + width);
                // When the container already has a width, the height is always sent as 0, whatever
                // the container's height is.
                initTtRequest(adOtherPlaceId, px2dip, 0, requestCount);
            }

        } else {

            LogUtils.d(TAG, "============================没有传入containner：");
            int adWidth = 500;
            int adHeight = 0;
            AdPlaceUserConfig adPlaceUserConfig = basicAd.getAdPlaceUserConfig();
            if (adPlaceUserConfig != null) {
                if (adPlaceUserConfig.getAdWidth() > 0) {
                    adWidth = ScreenUtil.px2dip(mContext, adPlaceUserConfig.getAdWidth());
                }
                if (adPlaceUserConfig.getAdHeight() > 0) {
                    // The config height is used unchanged here as well, while the width goes
                    // through px2dip.
                    adHeight = adPlaceUserConfig.getAdHeight();
                }
            }

            initTtRequest(adOtherPlaceId, adWidth, adHeight, requestCount);
        }


    }


    /**
     * Asks for requestCount templates sized realWidthDp by realHeightDp. This class does not
     * render them: each one is wrapped and the list goes to basicAd.createAdView.
     */
    private void initTtRequest(String adOtherPlaceId, int realWidthDp, int realHeightDp, int requestCount) {  //期望模板广告view的大小,单位dp

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adOtherPlaceId) //广告位id
                .setSupportDeepLink(true)
                .setAdCount(requestCount)
                .setExpressViewAcceptedSize(realWidthDp, realHeightDp)
                .setImageAcceptedSize(640, 320)
                .build();

        TTAdManager ttAdManager = SdkManager.getInstance().getTtAdManager();
        if (ttAdManager != null) {
            TTAdNative adNative = ttAdManager.createAdNative(mContext);

            adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                //请求失败回调
                @Override
                public void onError(int code, String message) {
                    LogUtils.e(TAG, "tt 模板广告出现问题 错误码：" + code + "  信息描述：" + message);
                    basicAd.dealOtherStatusReport(7, ChannelType.TT_CHANNEL_TYPE.getValue(),
                            ChannelType.TT_CHANNEL_TYPE.getMessage() + "bannerAdfailed");
                    basicAd.nextPlatform();
                }

                //请求成功回调
                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> loadAds) {
                    if (loadAds == null || loadAds.isEmpty()) {
                        LogUtils.e(TAG, "tt 模板广告为空");
                        basicAd.nextPlatform();
                        return;
                    }

                    // One AdNativeInfoBean for each returned ad, kept in the order the SDK
                    // returned them.
                    List<AdNativeInfoBean> nativeInfoBeans = new ArrayList<>();

                    for (TTNativeExpressAd ad : loadAds) {
                        AdNativeInfoBean beanTt = new AdNativeInfoBean();

                        beanTt.setTemplateAd(ad);

                        nativeInfoBeans.add(beanTt);
                    }

                    // The views are handed to basicAd before the success status is reported.
                    basicAd.createAdView(nativeInfoBeans);

                    basicAd.dealOtherStatusReport(6, ChannelType.TT_CHANNEL_TYPE.getValue(), ChannelType.TT_CHANNEL_TYPE.getValue() + "onloadSuccess");
                }
            });
        }
    }


}
