/*
 * Loads and shows a GDT reward video for an SDK reward-video request. load checks that the host is
 * a live Activity with a RewardVideoAdConfiguration. It then resolves the GDT app id and code id
 * mapped from the SDK code id, either from cache or through a network request whose raw response
 * gets cached. loadRewardVideo creates the RewardVideoAD, and once GDT reports a load it hands the
 * request a GDTRewardVideoHandler whose play checks freshness before showing. GDT callbacks are
 * forwarded to the request and reported through AdApi, AdEventLogger and AdLogReporter.
 */
package com.jalvorix.ad.sdk.third.gdt;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.jalvorix.ad.sdk.RewardVideoAdConfiguration;
import com.jalvorix.ad.sdk.JalvoRixRewardVideo;
import com.jalvorix.ad.sdk.api.APICallback;
import com.jalvorix.ad.sdk.api.AdApi;
import com.jalvorix.ad.sdk.api.bean.mapping.AdPlacementInfo;
import com.jalvorix.ad.sdk.api.bean.mapping.AdResponseData;
import com.jalvorix.ad.sdk.log.AdEventLogger;
import com.jalvorix.ad.sdk.log.report.AdLogReporter;
import com.jalvorix.ad.sdk.third.wina.WinaRewardVideoBase;
import com.jalvorix.ad.sdk.util.AdKeys;
import com.jalvorix.ad.sdk.util.ZCLogger;

public class GDTRewardVideoAdapter extends WinaRewardVideoBase {
    private static final String TAG = GDTRewardVideoAdapter.class.getSimpleName();

    /**
     * Replaced on each loadRewardVideo. The play callback reads this field, so it acts on the ad
     * from the latest load.
     */
    private RewardVideoAD rewardVideoAD;

    /**
     * Set only by onADLoad and cleared right before each loadAD, so play refuses to show until the
     * current load has succeeded.
     */
    private boolean adLoaded = false;

    @Override
    protected void load(final JalvoRixRewardVideo video, final int requestCode) {
        Context context = video.getContext();
        if (context == null) {
            video.notifyFailed(requestCode, 0, "context is null");
            return;
        }

        if (!(video.getContext() instanceof Activity)) {
            video.notifyFailed(requestCode, 0, "只支持 Activity 宿主");
            return;
        }

        if (video.getAdConfiguration() == null) {
            video.notifyFailed(requestCode, 0, "AdConfiguration is null");
            return;
        }

        if (!(video.getAdConfiguration() instanceof RewardVideoAdConfiguration)) {
            video.notifyFailed(requestCode, 0, "please AdConfiguration replace of RewardVideoAdConfiguration");
            return;
        }
        final Activity activity = (Activity) context;
        // isDestroyed exists only from API 17, so older devices skip it and rely on the
        // isFinishing check alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
            ZCLogger.e(TAG, "ErrorMsg:activity is destroyed");
            video.notifyFailed(requestCode, 0, "activity is destroyed");
            return;
        }
        if (activity.isFinishing()) {
            ZCLogger.e(TAG, "ErrorMsg:activity is Finishing");
            video.notifyFailed(requestCode, 0, "activity is Finishing");
            return;
        }
        // The cached mapping is used only when it carries both a GDT app id and a code id;
        // otherwise a fresh mapping is requested.
        AdResponseData responseData = AdApi.getCachedAdConfig(video.getContext(),
                requestCode,
                video.getAdConfiguration().getCodeId());
        if (responseData == null || responseData.getPlacementInfo() == null
                || TextUtils.isEmpty(responseData.getPlacementInfo().getAppId()) || TextUtils
                .isEmpty(responseData.getPlacementInfo()
                        .getCodeId())) {
            AdApi.requestAdConfig(video.getContext(), requestCode, video.getAdConfiguration().getCodeId(), new
                    APICallback<AdResponseData>() {

                        @Override
                        public void onSuccess(String raw, AdResponseData data) {
                            super.onSuccess(raw, data);
                            AdPlacementInfo info = data.getPlacementInfo();
                            if (info != null && !TextUtils.isEmpty(info.getAppId()) && !TextUtils
                                    .isEmpty(info.getCodeId())
                                    ) {
                                // The raw response is stored under the SDK code id concatenated
                                // with the request code; for example, code id "abc" with request
                                // code 3 gives the key "abc3".
                                AdApi.saveThirdCodeId(video.getContext(),
                                        video.getAdConfiguration()
                                                .getCodeId()
                                        + requestCode,
                                        raw);
                                loadRewardVideo(video, requestCode, info.getAppId(), info.getCodeId(), video
                                        .getAdConfiguration()
                                        .getCodeId(), info);
                            } else {
                                // A response without both ids fails the request instead of loading
                                // an ad.
                                video.notifyFailed(requestCode, 0, "codeId mapping failed");
                            }
                        }

                        // All handling happens in the overload that receives the raw response;
                        // this one does nothing.
                        @Override
                        public void onSuccess(AdResponseData data) {
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            video.notifyFailed(requestCode, code, msg);
                        }
                    });
        } else {
            loadRewardVideo(video, requestCode, responseData.getPlacementInfo().getAppId(),
                    responseData.getPlacementInfo()
                    .getCodeId(), video.getAdConfiguration().getCodeId(), responseData.getPlacementInfo());
        }
    }


    /**
     * appId and codeId identify the GDT placement, while originCodeId is the SDK's own code id,
     * used in every report and log. configuration.isVideoMuted is passed to the GDT constructor.
     */
    private void loadRewardVideo(final JalvoRixRewardVideo video, final int requestCode, String appId,
            final String codeId, final String originCodeId, final AdPlacementInfo placementInfo) {
        try {
            Context context = video.getContext();
            final RewardVideoAdConfiguration configuration = video
                    .getAdConfiguration();
            rewardVideoAD = new RewardVideoAD(context, appId, codeId, new RewardVideoADListener() {
                @Override
                public void onADLoad() {
                    // The handler reaches the request only after GDT reports a load, so
                    // startPlayer has nothing to call before then.
                    adLoaded = true;
                    GDTRewardVideoHandler handler = new GDTRewardVideoHandler();
                    handler.setVideoListener(new GDTRewardVideoHandler.GDTVideoListener() {
                        @Override
                        public void play() {
                            // Showing requires a completed load, an ad not yet shown, and an ad
                            // not about to expire. Every refusal except a missing load is also
                            // reported as a reward-video error.
                            if (adLoaded && rewardVideoAD != null) {
                                if (!rewardVideoAD.hasShown()) {
                                    // The ad counts as expired one second early. With an expiry
                                    // timestamp of 50000 and an elapsedRealtime of 49500, 49500 is
                                    // not below 49000, so the expiry failure is sent instead of
                                    // showAD.
                                    long delta = 1000;
                                    if (SystemClock.elapsedRealtime() < (rewardVideoAD
                                            .getExpireTimestamp() - delta)) {
                                        AdApi.reportRewardVideo(video.getContext(),
                                                AdKeys.REWARD_VIDEO_SHOW,
                                                originCodeId,
                                                codeId,
                                                requestCode,
                                                configuration);
                                        rewardVideoAD.showAD();
                                    } else {
                                        notifyFailure("激励视频广告已过期，请再次请求广告后进行广告展示！",
                                                video, requestCode, originCodeId, codeId, configuration);
                                    }
                                } else {
                                    notifyFailure("此条广告已经展示过，请再次请求广告后进行广告展示！",
                                            video, requestCode, originCodeId, codeId, configuration);
                                }
                            } else {
                                // Playing before a load is reported as a status rather than a
                                // failure, and nothing is sent to AdApi.
                                video.notifyStatus(0, "成功加载广告后再进行广告展示！");
                            }
                        }
                    });
                    video.setRewardVideoHandler(handler);
                    AdApi.reportRewardVideo(video.getContext(), AdKeys.REWARD_VIDEO_LOAD_SUCCESS,
                            originCodeId, codeId, requestCode, configuration);
                }

                @Override
                public void onVideoCached() {
                    video.onVideoCached();
                    AdApi.reportRewardVideo(video.getContext(), AdKeys.REWARD_VIDEO_CACHED,
                            originCodeId, codeId, requestCode, configuration);
                }

                // Nothing happens here; showing is tracked through onADExpose instead.
                @Override
                public void onADShow() {
                }

                @Override
                public void onADExpose() {
                    // An exposure notifies the request, logs locally, reports the ad result, and
                    // sends an exposure log of type 2 for the placement.
                    video.onExpose();
                    AdEventLogger eventLogger = new AdEventLogger(video.getContext(), originCodeId,
                            requestCode);
                    eventLogger.logExpose();
                    AdApi.reportAdResult(video.getContext(), originCodeId, requestCode);
                    AdLogReporter.reportExpose(video.getContext(), placementInfo, 2);

                }

                @Override
                public void onReward() {
                    // The reward is always reported as granted, with code 0 and an empty message.
                    video.onReward(true);
                    AdApi.reportRewardVideo(video.getContext(), AdKeys.REWARD_VIDEO_REWARD,
                            originCodeId, codeId, requestCode, configuration, true, 0, "");

                }

                @Override
                public void onADClick() {
                    video.onClick();
                    AdEventLogger eventLogger = new AdEventLogger(video.getContext(), originCodeId,
                            requestCode);
                    eventLogger.logClick();
                    AdLogReporter.reportClick(video.getContext(), placementInfo, 2);
                }

                @Override
                public void onVideoComplete() {
                    video.onVideoComplete();
                    AdApi.reportRewardVideo(video.getContext(), AdKeys.REWARD_VIDEO_COMPLETE,
                            originCodeId, codeId, requestCode, configuration);
                }

                @Override
                public void onADClose() {
                    video.onClose();
                    AdApi.reportRewardVideo(video.getContext(), AdKeys.REWARD_VIDEO_CLOSE,
                            originCodeId, codeId, requestCode, configuration);
                }

                @Override
                public void onError(AdError adError) {
                    // GDT errors reach the caller with GDT's own code and message before they are
                    // reported.
                    video.notifyFailed(requestCode, adError.getErrorCode(), adError.getErrorMsg());
                    AdApi.reportRewardVideo(video.getContext(), AdKeys.REWARD_VIDEO_ERROR,
                            originCodeId, codeId, requestCode, configuration);
                }
            }, configuration.isVideoMuted());
            // Cleared after the ad object is created and before loading, so a flag left over from
            // an earlier ad cannot let play run on this one before its onADLoad.
            this.adLoaded = false;
            rewardVideoAD.loadAD();
        } catch (Exception e) {
            e.printStackTrace();
            video.notifyFailed(requestCode, 0, e.getMessage());
            ZCLogger.e(TAG, "Error--e.getMessage():" + e.getMessage() + "--e.getClass().getSimpleName():" + e.getClass
                    ().getSimpleName());
        } catch (Error e) {
            e.printStackTrace();
            video.notifyFailed(requestCode, 0, e.getMessage() + ":" + e.getClass
                    ().getSimpleName());
            ZCLogger.e(TAG, "Error--e.getMessage():" + e.getMessage() + "--e.getClass().getSimpleName():" + e.getClass
                    ().getSimpleName());
        }

    }

    /**
     * Failures detected locally in play are sent with code 0 and also reported as a reward-video
     * error.
     */
    private void notifyFailure(String msg, JalvoRixRewardVideo video, int requestCode, String originCodeId, String
            codeId, RewardVideoAdConfiguration configuration) {
        video.notifyFailed(requestCode, 0, msg);
        AdApi.reportRewardVideo(video.getContext(), AdKeys.REWARD_VIDEO_ERROR,
                originCodeId, codeId, requestCode, configuration);
    }


}
