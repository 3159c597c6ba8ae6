package com.jalvorix.ad.sdk;

/** The reward video to load: its code id, and whether it plays muted. */
public class RewardVideoAdConfiguration {
    private final String codeId;
    private final boolean videoMuted;

    public RewardVideoAdConfiguration(String codeId, boolean videoMuted) {
        this.codeId = codeId;
        this.videoMuted = videoMuted;
    }

    public String getCodeId() {
        return codeId;
    }

    public boolean isVideoMuted() {
        return videoMuted;
    }
}
