/*
 * Receives download progress callbacks from the TT ad SDK for the app that a reward video offers,
 * and writes each state to the debug log. Every message is tagged with the class name of the ad
 * held by the owning load listener; onIdle does nothing.
 */
package com.dranero.sspsdk.ads;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.dranero.adcommon.log.LogUtils;

/** Logs the download of the app a TT reward video offers; the app is not told. */
class TTRewardDownloadListener implements TTAppDownloadListener {
    /**
     * The load listener that created this one; only its ad's class name is read, and it serves as
     * the log tag of every message.
     */
    final TTRewardVideoLoadListener outer;

    TTRewardDownloadListener(TTRewardVideoLoadListener outer) {
        this.outer = outer;
    }

    @Override
    public void onIdle() {
    }

    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        LogUtils.d(outer.ad.className, "tt download active " + currBytes + "/" + totalBytes);
    }

    @Override
    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
        LogUtils.d(outer.ad.className, "tt download paused " + fileName);
    }

    @Override
    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
        LogUtils.d(outer.ad.className, "tt download failed " + fileName);
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        LogUtils.d(outer.ad.className, "tt download finished " + fileName);
    }

    @Override
    public void onInstalled(String fileName, String appName) {
        LogUtils.d(outer.ad.className, "tt installed " + appName);
    }
}
