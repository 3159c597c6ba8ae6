/*
 * Loads and shows rewarded video ads for one placement. loadAd rejects an empty placement id with
 * error 4 and otherwise lets the base class pick channels: requestPlatformAd sends TT channels to
 * loadTTAd and skips any other type. Server-supplied ads arrive in renderAds, which keeps the
 * RewardVideoBean, tracking data and report url, routes the video through the cache proxy, and
 * registers RewardBroadcastListener. show launches SdkRewardVideoActivity when a RewardVideoBean
 * is held and plays the held TT ad otherwise. Player events come back as broadcasts to
 * RewardBroadcastListener, which forwards them to rewardAdListener and sends tracking events.
 */
package com.dranero.sspsdk.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.dranero.adcommon.ads.adbean.AdEmarNativeInfoDataImp;
import com.dranero.adcommon.ads.info.AdType;
import com.dranero.adcommon.ads.info.ChannelType;
import com.dranero.adcommon.bean.RewardVideoBean;
import com.dranero.adcommon.log.LogUtils;
import com.dranero.adcommon.sdk.SspSdkManager;
import com.dranero.adcommon.utils.StringUtils;
import com.dranero.adcommon.video.videocache.VideoCacheUtils;
import com.dranero.sspsdk.ads.adbean.RewardAdPlaceUserConfig;
import com.dranero.sspsdk.ads.view.SdkRewardVideoActivity;
import com.dranero.sspsdk.bean.AdNativeInfoBean;
import com.dranero.sspsdk.callback.RewardAdListener;
import com.dranero.sspsdk.receiver.BroadcastReceiverListener;
import com.dranero.sspsdk.receiver.RewardVideoListenerManager;
import com.dranero.sspsdk.sdk.SdkManager;

import java.util.List;
import java.util.UUID;

/**
 * 激励视频代码
 *
 */
public class SdkRewardVideoAd extends BaseAd {


    /**
     * Reset to false at the start of each TT load; isCache exposes it.
     */
    boolean cached = false;
    /**
     * Played by show only when no RewardVideoBean is held.
     */
    TTRewardVideoAd ttRewardVideoAd;
    private RewardBroadcastListener rewardBroadcastListener;
    private boolean isPlaying = false;
    private boolean isRewarded = false;
    private boolean isReady = false;
    private RewardVideoBean rewardVideoBean;
    /**
     * First entry of the ad's feedback reward address list, passed to the player activity as
     * emar_report_url; stays null until a render finds a non-empty list.
     */
    private String reportUrl;
    /**
     * Non-null only when the rendered ad object is an AdEmarNativeInfoDataImp; every tracking call
     * in RewardBroadcastListener checks it first.
     */
    private AdEmarNativeInfoDataImp nativeInfoData;


    public SdkRewardVideoAd(Context context, String adPlaceId) {
        super(context, adPlaceId, null, AdType.AD_TYPE_REWARD_VIDEO);
    }

    /**
     * Chooses the URL by the bean's orientation flag: 0 prefers vertical and falls back to
     * horizontal, and 1 does the reverse. For example, flag 0 with only a horizontal URL returns
     * the horizontal one. Any other flag, or two empty URLs, gives null. rewardVideoBean must be
     * non-null.
     */
    private String getPlayUrl() {
        String playUrl = null;
        if (rewardVideoBean.getVerticalORhorizontal() == 0) {
            //竖屏播放
            if (!TextUtils.isEmpty(rewardVideoBean.getVertical_video_url())) {
                playUrl = rewardVideoBean.getVertical_video_url();
            } else if (!TextUtils.isEmpty(rewardVideoBean.getHorizontal_video_url())) {
                playUrl = rewardVideoBean.getHorizontal_video_url();
            }
        } else if (rewardVideoBean.getVerticalORhorizontal() == 1) {
            //横屏播放
            if (!TextUtils.isEmpty(rewardVideoBean.getHorizontal_video_url())) {
                playUrl = rewardVideoBean.getHorizontal_video_url();
            } else if (!TextUtils.isEmpty(rewardVideoBean.getVertical_video_url())) {
                playUrl = rewardVideoBean.getVertical_video_url();
            }
        }
        return playUrl;
    }


    @Override
    public void destroyAd() {
        super.destroyAd();

        try {
            // Clearing both listeners and the broadcast manager stops callbacks after destroy; any
            // throw is printed, not propagated.
            rewardAdListener = null;
            rewardBroadcastListener = null;
            RewardVideoListenerManager.getInstance().destory();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public boolean isCache() {
        return cached;
    }


    @Override
    public void loadAd() {
        // Error 4 is sent synchronously and the base load never starts.
        if (StringUtils.isEmpty(adPlaceId)) {
            if (rewardAdListener != null) {
                rewardAdListener.onAdError(4, "广告位id为空");
            }
            return;
        }
        super.loadAd();
    }

    RewardAdListener rewardAdListener;

    public void setRewardAdListener(RewardAdListener rewardAdListener) {
        this.rewardAdListener = rewardAdListener;
        // Base-class events go through this adapter, while renderAds and the broadcast listener
        // call rewardAdListener directly.
        adListener = new RewardAdListenerAdapter(this, rewardAdListener);
    }


    RewardAdPlaceUserConfig rewardUserConfig;

    public void setRewardAdPlaceUserConfig(RewardAdPlaceUserConfig adPlaceUserConfig) {
        // Kept as the reward-specific type because loadTTAd and onRewardVerify read reward fields
        // from rewardUserConfig. It is also handed to the base config.
        this.rewardUserConfig = adPlaceUserConfig;
        this.setAdPlaceUserConfig(adPlaceUserConfig);
    }

    /**
     * 展示激励视频广告
     */
    public void show(Activity activity) {
        try {
            // Only the activity the ad was created with may show it; a finishing or different
            // activity is silently ignored.
            if (activity.isFinishing() || activity != context) {
                //状态不正确忽略
                return;
            }
            // A RewardVideoBean from renderAds wins over a TT ad; with neither present nothing
            // happens.
            if (rewardVideoBean != null) {
                startRewardActivity(activity);
            } else if (ttRewardVideoAd != null) {
                ttRewardVideoAd.showRewardVideoAd(activity);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载TT广告
     */
    private void loadTTAd(String codeId, ChannelType type) {
        cached = false;
        AdSlot.Builder build = new AdSlot.Builder();
        build.setCodeId(codeId)
                .setSupportDeepLink(true);
        //设置广告图片的大小
        if (rewardUserConfig != null) {
            // Both sizes must be positive to be used; otherwise the slot asks for 720x1280, the
            // same size used when no reward config is set.
            if (rewardUserConfig.getAdWidth() > 0 && rewardUserConfig.getAdHeight() > 0) {
                build.setImageAcceptedSize(rewardUserConfig.getAdWidth(), rewardUserConfig.getAdHeight());
            } else {
                build.setImageAcceptedSize(720, 1280);
            }

            if (!StringUtils.isEmpty(rewardUserConfig.getRewardName())) {
                build.setRewardName(rewardUserConfig.getRewardName()) //奖励的名称
                ;
            }
            if (rewardUserConfig.getRewardCount() > 0) {
                build.setRewardAmount(rewardUserConfig.getRewardCount());  //奖励的数量
            }
            // An empty user id is replaced by a random UUID, so each such load sends a different
            // id.
            if (!StringUtils.isEmpty(rewardUserConfig.getUserId())) {
                build.setUserID(rewardUserConfig.getUserId());//用户id,必传参数
            } else {
                build.setUserID(UUID.randomUUID().toString());//用户id,必传参数
            }
            // Orientation is set on the builder only when positive; 0 or less leaves it unset.
            if (rewardUserConfig.getOrientation() > 0) {
                build.setOrientation(rewardUserConfig.getOrientation());//必填参数，期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
            }
        } else {
            build.setImageAcceptedSize(720, 1280);
        }
        AdSlot adSlot = build.build();
        TTAdManager ttAdManager = SdkManager.getInstance().getTtAdManager();
        // Without a TT manager no request is made and no callback fires from here.
        if (ttAdManager != null) {
            TTAdNative ttAdNative = ttAdManager.createAdNative(context);

            // The load listener gets this ad and the channel type, so results come back into this
            // instance.
            ttAdNative.loadRewardVideoAd(adSlot, new TTRewardVideoLoadListener(this, type));
        }
    }


    @Override
    protected void renderAds(List<AdNativeInfoBean> list) {
        try {
            // Only the first bean is used; a null or empty list throws, and the catch reports
            // error 1.
            AdNativeInfoBean adNativeInfoBean = list.get(0);
            if (adNativeInfoBean != null) {
                rewardVideoBean = adNativeInfoBean.getRewardVideoBean();

                Object adObj = adNativeInfoBean.getAdObj();
                // Inside this branch rewardVideoBean is dereferenced, so a null bean here also
                // ends in the catch with error 1.
                if (adObj instanceof AdEmarNativeInfoDataImp) {
                    nativeInfoData = (AdEmarNativeInfoDataImp) adObj;
                    List<String> feedback_reward_ac_address = nativeInfoData.getFeedback_reward_ac_address();
                    if (feedback_reward_ac_address != null && feedback_reward_ac_address.size() > 0) {
                        reportUrl = feedback_reward_ac_address.get(0);
                    }
                    // The click url becomes the bean's download url, which reaches the player
                    // activity inside the bean extra.
                    rewardVideoBean.setDownload_url(nativeInfoData.getClick_url());

                    // An empty title falls back to the bean's app name.
                    if (TextUtils.isEmpty(nativeInfoData.getTitle())) {
                        nativeInfoData.setTitle(rewardVideoBean.getApp_name());
                    }
                }
                if (rewardVideoBean != null) {
                    String playUrl = getPlayUrl();
                    //缓存视频
                    String proxyUrl = VideoCacheUtils.getInstance(SspSdkManager.getInstance().getContext()).getProxy().getProxyUrl(playUrl);
                    rewardVideoBean.setVideo_url(proxyUrl);

                    adNativeInfoBean.setRewardVideoBean(rewardVideoBean);
                    if (rewardAdListener != null) {
                        rewardAdListener.onAdLoad();
                    }

                    //启动广播监听
                    rewardBroadcastListener = new RewardBroadcastListener();
                    // Registering with the manager is what routes player broadcasts to this ad;
                    // destroyAd clears the manager again.
                    RewardVideoListenerManager.getInstance().setmListener(rewardBroadcastListener);
                } else {
                    if (rewardAdListener != null) {
                        rewardAdListener.onAdError(1, "没有广告");
                    }
                }

            }

        } catch (Throwable e) {
            e.printStackTrace();
            if (rewardAdListener != null) {
                rewardAdListener.onAdError(1, "广告错误");
            }
        }
    }

    class RewardBroadcastListener implements BroadcastReceiverListener {
        final SdkRewardVideoAd ad = SdkRewardVideoAd.this;

        private RewardBroadcastListener() {
        }

        @Override
        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
            LogUtils.d("SdkRewardVideoAdBroadcast", "onRewardVerify");
            // An empty name or a zero amount falls back to the configured values. rewardUserConfig must
            // be set when that happens.
            if (TextUtils.isEmpty(rewardName)) {
                rewardName = rewardUserConfig.getRewardName();
            }
            if (rewardAmount == 0) {
                rewardAmount = rewardUserConfig.getRewardCount();
            }
        }

        @Override
        public void REPORT_REPLAY() {
            if (nativeInfoData != null) {
                nativeInfoData.rewardVideoTrack("replay");
            }
        }

        @Override
        public void REPORT_MUTE() {
            if (nativeInfoData != null) {
                nativeInfoData.rewardVideoTrack("mute");
            }
        }

        @Override
        public void onAdClose() {
            LogUtils.d("SdkRewardVideoAdBroadcast", "onAdClose");
            // The listener hears the close before the click_close track is sent.
            if (rewardAdListener != null) {
                rewardAdListener.onAdClose();
            }

            /**
             * 上报点击关闭
             */
            if (nativeInfoData != null) {
                nativeInfoData.rewardVideoTrack("click_close");
            }

        }

        @Override
        public void onAdError(int code, String error) {
            LogUtils.d("SdkRewardVideoAdBroadcast", "onAdError");
            if (rewardAdListener != null) {
                rewardAdListener.onAdError(code, error);
            }
        }

        @Override
        public void onAdViewClick(View view, String s) {
            LogUtils.d("SdkRewardVideoAdBroadcast", "onAdViewClick");
            if (rewardAdListener != null) {
                rewardAdListener.onAdViewClick();
            }
            if (nativeInfoData != null) {
                // The clicked view and string go to the tracking data, which handles the click
                // itself.
                nativeInfoData.dealClick(view, s);
            }

        }

        @Override
        public void onAdViewShow() {
            LogUtils.d("SdkRewardVideoAdBroadcast", "onAdViewShow");
            if (rewardAdListener != null) {
                rewardAdListener.onAdViewShow();
            }

            //上报展示
            if (nativeInfoData != null) {
                nativeInfoData.dealRewardVideoShow();
            }

        }

        @Override
        public void REPORT_VIDEO_COMPLETE() {
            if (nativeInfoData != null) {
                // Completion is the only event tracked with a RewardVerifyResultListener wrapping
                // this listener, so the track's result can come back here.
                nativeInfoData.rewardVideoTrack("video_complete", new RewardVerifyResultListener(this));
            }
        }

        @Override
        public void REPORT_OPEN_VOLUME() {
            if (nativeInfoData != null) {
                nativeInfoData.rewardVideoTrack("open_volime");
            }
        }

        @Override
        public void REPORT_START() {
            if (nativeInfoData != null) {
                nativeInfoData.rewardVideoTrack("start");
            }
        }

        @Override
        public void REPORT_Three_FOURTHS() {
            if (nativeInfoData != null) {
                nativeInfoData.rewardVideoTrack("3/4");
            }
        }

        @Override
        public void REPORT_Quarter() {
            if (nativeInfoData != null) {
                nativeInfoData.rewardVideoTrack("1/4");
            }
        }

        @Override
        public void REPORT_OPEN_APP() {
            if (nativeInfoData != null) {
                nativeInfoData.rewardVideoTrack("open_app");
            }
        }

        @Override
        public void REPORT_A_HALF() {
            if (nativeInfoData != null) {
                nativeInfoData.rewardVideoTrack("1/2");
            }
        }

        @Override
        public void REPORT_SKIP() {
            if (nativeInfoData != null) {
                nativeInfoData.rewardVideoTrack("skip");
            }
        }

    }

    @Override
    protected void onNoAd() {
        super.onNoAd();
        if (rewardAdListener != null) {
            // A no-ad result from the base class maps to error 1, the same code renderAds uses.
            rewardAdListener.onAdError(1, "no ad");
        }
    }

    /**
     * 这种播放方式，不需要在关注ad对象了，不需要设置回调。
     */
    private void startRewardActivity(Activity activity) {
        try {
            // Extras carry the bean, report url and placement id; a failure to start is printed,
            // not reported to the listener.
            Intent intent = new Intent(activity, SdkRewardVideoActivity.class);
            intent.putExtra("RewardVideoBean", rewardVideoBean);
            intent.putExtra("emar_report_url", reportUrl);
            intent.putExtra("adid", adPlaceId);
            activity.startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void requestPlatformAd(String platformId, ChannelType type) {
        // Only TT channels are served here; any other type moves straight to the next platform.
        if (type == ChannelType.TT_CHANNEL_TYPE) {
            loadTTAd(platformId, type);
        } else {
            requestNextPlatform();
        }
    }


}
