/*
 * Holds one fixed option for video ads: whether the video plays muted.
 */
package com.jalvorix.ad.sdk.util.configuration;

/** How an ad's video plays. */
public class VideoAdOption {
    private final boolean muted;

    public VideoAdOption(boolean muted) {
        this.muted = muted;
    }

    public boolean isMuted() {
        return muted;
    }
}
