/*
 * Receives video ad events: load with its info, play and pause states, playback progress, volume
 * and mute changes, and errors.
 */
package com.privilia.ads.sdk;

public interface AdVideoListener {

    void onVideoLoad(VideoAdInfo videoAdInfo);

    void onVideoPlay();

    void onVideoPause();

    void onVideoBreak();

    void onVideoTimeUpdate(double currentTime, double duration);

    void onVideoVolumeChange(double volume, boolean muted);

    void onVideoStart();

    void onVideoEnd();

    void onVideoError();

}
