package com.privilia.ads.sdk;

/** The video of a video ad: its url and duration in seconds. */
public class VideoAdInfo {
    private final String url;
    private final double duration;

    public VideoAdInfo(String url, double duration) {
        this.url = url;
        this.duration = duration;
    }

    public String getUrl() {
        return url;
    }

    public double getDuration() {
        return duration;
    }
}
