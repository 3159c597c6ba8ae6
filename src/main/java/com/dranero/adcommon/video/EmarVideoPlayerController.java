/*
 * Base for the overlay on a player. The player links itself through setNiceVideoPlayer and calls
 * onPlayStateChanged, onPlayModeChanged and reset, while subclasses drive the player through
 * IEmarVideoPlayer and refresh their progress on a one-second timer.
 */
package com.dranero.adcommon.video;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The overlay of an EmarVideoPlayer: told of play state and mode changes, and asked to update its
 * progress each second while the timer runs.
 */
public abstract class EmarVideoPlayerController extends FrameLayout {
    /**
     * Set by EmarVideoPlayer.setController; null until then.
     */
    protected IEmarVideoPlayer mNiceVideoPlayer;
    private Timer mUpdateProgressTimer;

    public EmarVideoPlayerController(Context context) {
        super(context);
    }

    public void setNiceVideoPlayer(IEmarVideoPlayer niceVideoPlayer) {
        mNiceVideoPlayer = niceVideoPlayer;
    }

    public abstract void setTitle(String title);

    public abstract void setImage(int resId);

    public abstract ImageView imageView();

    public abstract void setLenght(long length);

    /** One of the EmarVideoPlayer.STATE_ values. */
    protected abstract void onPlayStateChanged(int playState);

    /** One of the EmarVideoPlayer.MODE_ values. */
    protected abstract void onPlayModeChanged(int playMode);

    /**
     * Called when the controller is attached and when the player is released.
     */
    protected abstract void reset();

    protected void startUpdateProgressTimer() {
        // Cancelling first keeps at most one timer running when this is called again.
        cancelUpdateProgressTimer();
        mUpdateProgressTimer = new Timer();
        mUpdateProgressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The Timer runs on its own thread, so post moves updateProgress onto the view's
                // UI thread.
                post(new Runnable() {
                    @Override
                    public void run() {
                        updateProgress();
                    }
                });
            }
        }, 0, 1000);
    }

    protected void cancelUpdateProgressTimer() {
        if (mUpdateProgressTimer != null) {
            mUpdateProgressTimer.cancel();
            // Cleared so a later start creates a new Timer, because a cancelled Timer cannot be
            // scheduled again.
            mUpdateProgressTimer = null;
        }
    }

    protected abstract void updateProgress();

    protected abstract void showChangePosition(long duration, int newPositionProgress);

    protected abstract void hideChangePosition();

    protected abstract void showChangeVolume(int newVolumeProgress);

    protected abstract void hideChangeVolume();

    protected abstract void showChangeBrightness(int newBrightnessProgress);

    protected abstract void hideChangeBrightness();
}
