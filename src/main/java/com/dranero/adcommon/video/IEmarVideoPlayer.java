/*
 * Lists the playback, state, volume, full-screen and release calls a controller can make on a
 * player; EmarVideoPlayer implements them.
 */
package com.dranero.adcommon.video;

import java.util.Map;

/** What a video controller may ask of the player. */
public interface IEmarVideoPlayer {
    void setUp(String url, Map<String, String> headers);

    void start();

    void restart();

    void pause();

    void seekTo(long pos);

    void setVolume(int volume);

    void continueFromLastPosition(boolean continueFromLastPosition);

    boolean isIdle();

    boolean isPreparing();

    boolean isPrepared();

    boolean isBufferingPlaying();

    boolean isBufferingPaused();

    boolean isPlaying();

    boolean isPaused();

    boolean isError();

    boolean isCompleted();

    boolean isFullScreen();

    boolean isNormal();

    int getMaxVolume();

    int getVolume();

    long getDuration();

    long getCurrentPosition();

    void enterFullScreen();

    boolean exitFullScreen();

    /**
     * In EmarVideoPlayer, releasePlayer frees only the media objects, while release also leaves
     * full screen and resets the controller.
     */
    void releasePlayer();

    void release();
}
