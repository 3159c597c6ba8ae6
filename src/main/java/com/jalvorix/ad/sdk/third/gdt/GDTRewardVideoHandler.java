/*
 * Bridges the SDK's reward-video handler to a callback. startPlayer runs the GDTVideoListener
 * given through setVideoListener and does nothing when none is set, while app-download listeners
 * are accepted and ignored.
 */
package com.jalvorix.ad.sdk.third.gdt;

import com.jalvorix.ad.sdk.JalvoRixAppDownloadListener;
import com.jalvorix.ad.sdk.JalvoRixRewardVideoHandler;

public class GDTRewardVideoHandler implements JalvoRixRewardVideoHandler {

    private GDTVideoListener videoListener;

    public void setVideoListener(GDTVideoListener videoListener) {
        this.videoListener = videoListener;
    }

    @Override
    public void startPlayer() {
        if (videoListener != null) {
            videoListener.play();
        }
    }

    @Override
    public void setAppDownloadListener(JalvoRixAppDownloadListener downloadListener) {
    }

    /**
     * Callback run by startPlayer; the adapter supplies one that checks the ad's state before
     * showing it.
     */
    public interface GDTVideoListener {
        void play();
    }

}
