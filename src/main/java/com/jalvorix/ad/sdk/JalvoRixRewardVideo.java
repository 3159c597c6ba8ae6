/*
 * Connects one reward video ad to the app's listener. The adapter that loads the ad hands over a
 * player through setRewardVideoHandler, and that hand-over also counts as the load succeeding. The
 * adapter then forwards each playback event through the matching method, which passes it on only
 * when a listener was given. show() starts the player only after the hand-over.
 */
package com.jalvorix.ad.sdk;

import android.content.Context;

/**
 * A reward video ad: an adapter loads it and reports its events here, and they go on to the
 * app's listener. show() plays it once loaded.
 */
public class JalvoRixRewardVideo {
    public interface Listener {
        void onLoaded();

        void onFailed(int code, String message);

        void onVideoCached();

        void onExpose();

        void onReward(boolean verified);

        void onClick();

        void onVideoComplete();

        void onClose();
    }

    private final Context context;
    private final RewardVideoAdConfiguration configuration;
    private final Listener listener;
    private JalvoRixRewardVideoHandler handler;

    public JalvoRixRewardVideo(Context context, RewardVideoAdConfiguration configuration, Listener listener) {
        this.context = context;
        this.configuration = configuration;
        this.listener = listener;
    }

    public Context getContext() {
        return context;
    }

    public RewardVideoAdConfiguration getAdConfiguration() {
        return configuration;
    }

    /**
     * Setting the handler is what fires onLoaded, so an adapter should call this only once the ad
     * is ready to play.
     */
    public void setRewardVideoHandler(JalvoRixRewardVideoHandler handler) {
        this.handler = handler;
        if (listener != null) listener.onLoaded();
    }

    /** Plays the video; before it has loaded this reports status 0. */
    public void show() {
        if (handler != null) {
            handler.startPlayer();
        } else {
            notifyStatus(0, "not loaded");
        }
    }

    /**
     * Only code and message reach the listener; requestCode is not forwarded.
     */
    public void notifyFailed(int requestCode, int code, String message) {
        if (listener != null) listener.onFailed(code, message);
    }

    /**
     * Status reports also go to the listener's onFailed, so calling show() before loading arrives
     * there as code 0 with the message "not loaded".
     */
    public void notifyStatus(int code, String message) {
        if (listener != null) listener.onFailed(code, message);
    }

    public void onVideoCached() {
        if (listener != null) listener.onVideoCached();
    }

    public void onExpose() {
        if (listener != null) listener.onExpose();
    }

    public void onReward(boolean verified) {
        if (listener != null) listener.onReward(verified);
    }

    public void onClick() {
        if (listener != null) listener.onClick();
    }

    public void onVideoComplete() {
        if (listener != null) listener.onVideoComplete();
    }

    public void onClose() {
        if (listener != null) listener.onClose();
    }
}
