/*
 * Declares the callbacks a reward-video listener receives: ad lifecycle events, reward
 * verification, and one no-argument report method for each playback milestone or user action.
 * RewardVideoListenerManager holds the single registered implementation.
 */
package com.dranero.sspsdk.receiver;

import android.view.View;

/**
 * Description:激励视频广告事件回调
 */
public interface BroadcastReceiverListener {
    void onAdError(int i, String s);

    void onAdViewShow();

    void onAdViewClick(View view, String s);

    void onAdClose();

    void onRewardVerify(boolean hasRewarded, int num, String s);

    void REPORT_VIDEO_COMPLETE();

    void REPORT_Quarter();

    void REPORT_A_HALF();

    void REPORT_Three_FOURTHS();

    void REPORT_START();

    void REPORT_SKIP();

    void REPORT_REPLAY();

    void REPORT_MUTE();

    void REPORT_OPEN_VOLUME();

    void REPORT_OPEN_APP();

}
