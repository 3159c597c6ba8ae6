package com.jalvorix.ad.sdk;

/** Plays a loaded reward video. */
public interface JalvoRixRewardVideoHandler {
    void startPlayer();

    void setAppDownloadListener(JalvoRixAppDownloadListener downloadListener);
}
