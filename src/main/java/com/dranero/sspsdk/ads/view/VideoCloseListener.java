/*
 * Close listener that ends the reward video activity by calling finish when the video controller
 * signals close.
 */
package com.dranero.sspsdk.ads.view;

class VideoCloseListener implements VideoController.CloseListener {

    final SdkRewardVideoActivity activity;

    VideoCloseListener(SdkRewardVideoActivity rewardVideoActivity) {
        activity = rewardVideoActivity;
    }

    @Override
    public void close() {
        activity.finish();
    }


}
