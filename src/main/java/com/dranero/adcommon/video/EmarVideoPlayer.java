/*
 * Plays one video url inside a view. start adds a TextureView; once its surface is ready,
 * openMediaPlayer prepares the MediaPlayer asynchronously and the prepared callback starts
 * playback. Every state change goes through setState to the controller laid on top, and the shared
 * manager keeps one player current, releasing the one before. Full screen moves the inner
 * container, holding both video and controller, into the activity's content view and back, keeping
 * the same SurfaceTexture so playback goes on. releasePlayer frees the media objects and saves the
 * position to resume from on the next start.
 */
package com.dranero.adcommon.video;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Map;

/**
 * A video player view: a MediaPlayer drawing into a TextureView, with a controller laid over it.
 * Full screen moves the player into the activity's content view.
 */
public class EmarVideoPlayer extends FrameLayout implements IEmarVideoPlayer, TextureView.SurfaceTextureListener {
    /**
     * States are ordered so that values above STATE_PREPARING (PREPARED up to COMPLETED) mean the
     * MediaPlayer can report duration and position; ERROR is negative and lies outside that range.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_BUFFERING_PLAYING = 5;
    public static final int STATE_BUFFERING_PAUSED = 6;
    public static final int STATE_COMPLETED = 7;
    public static final int MODE_NORMAL = 10;
    public static final int MODE_FULL_SCREEN = 11;

    /**
     * Inner layer with the TextureView at index 0 and the controller above it; this layer moves
     * during full screen, while the outer view stays in its parent.
     */
    private final FrameLayout mContainer;
    private EmarVideoPlayerController mController;
    private AudioManager mAudioManager;
    private MediaPlayer mMediaPlayer;
    private TextureView mTextureView;
    /**
     * Kept while the TextureView is detached and attached again, so the same texture, and with it
     * the same Surface, can be handed back; it is released only in releasePlayer.
     */
    private SurfaceTexture mSurfaceTexture;
    private Surface mSurface;
    private String mUrl;
    private Map<String, String> mHeaders;
    private int mCurrentState = STATE_IDLE;
    private int mCurrentMode = MODE_NORMAL;
    private boolean continueFromLastPosition = true;
    /**
     * Position in ms saved by releasePlayer; onPrepared seeks to it when continueFromLastPosition
     * is on and the value is above 0.
     */
    private long skipToPosition;

    public EmarVideoPlayer(Context context) {
        this(context, null);
    }

    public EmarVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContainer = new FrameLayout(context);
        mContainer.setBackgroundColor(Color.BLACK);
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setUp(String url, Map<String, String> headers) {
        mUrl = url;
        mHeaders = headers;
    }

    /**
     * Removes the previous controller, resets the new one and links it to this player, then adds
     * it full size above the video.
     */
    public void setController(EmarVideoPlayerController controller) {
        mContainer.removeView(mController);
        mController = controller;
        mController.reset();
        mController.setNiceVideoPlayer(this);
        mContainer.addView(mController, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void setState(int state) {
        mCurrentState = state;
        if (mController != null) mController.onPlayStateChanged(state);
    }

    @Override
    public void start() {
        // Only an idle player starts; any other state returns at once, and paused, completed or
        // error states go on through restart.
        if (mCurrentState != STATE_IDLE) return;
        // Registering first lets the manager release whichever other player was current.
        EmarVideoPlayerManager.instance().setCurrentNiceVideoPlayer(this);
        mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
        if (mTextureView == null) {
            mTextureView = new TextureView(getContext());
            mTextureView.setSurfaceTextureListener(this);
        }
        // Removing before adding keeps a single TextureView in the container after release and a
        // new start; once it is attached and its surface is ready, onSurfaceTextureAvailable opens
        // the player.
        mContainer.removeView(mTextureView);
        mContainer.addView(mTextureView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // The first surface opens the player; a later one, after the container has moved, is
        // swapped for the kept texture so the existing Surface keeps drawing.
        if (mSurfaceTexture == null) {
            mSurfaceTexture = surfaceTexture;
            openMediaPlayer();
        } else {
            mTextureView.setSurfaceTexture(mSurfaceTexture);
        }
    }

    private void openMediaPlayer() {
        // Every listener is set again on each call, so the same path also serves restart after
        // reset.
        mMediaPlayer.setScreenOnWhilePlaying(true);
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                setState(STATE_PREPARED);
                // PREPARED is sent before start and PLAYING after the optional seek, so the
                // controller sees both states.
                mp.start();
                // The seek runs after start; with continueFromLastPosition off, or no saved
                // position, playback starts from the beginning.
                if (continueFromLastPosition && skipToPosition > 0) mp.seekTo((int) skipToPosition);
                setState(STATE_PLAYING);
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setState(STATE_COMPLETED);
                mContainer.setKeepScreenOn(false);
            }
        });
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                setState(STATE_ERROR);
                // Returning true marks the error as handled, so the completion callback does not
                // also fire.
                return true;
            }
        });
        mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    // Buffering keeps track of a pause: PAUSED becomes BUFFERING_PAUSED and any
                    // other state BUFFERING_PLAYING; when buffering ends, BUFFERING_PAUSED goes
                    // back to PAUSED and anything else to PLAYING.
                    setState(mCurrentState == STATE_PAUSED ? STATE_BUFFERING_PAUSED : STATE_BUFFERING_PLAYING);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    setState(mCurrentState == STATE_BUFFERING_PAUSED ? STATE_PAUSED : STATE_PLAYING);
                }
                return true;
            }
        });
        try {
            // Runs after the listeners are set; a failure in the data source, the surface or
            // prepareAsync goes to STATE_ERROR, and PREPARING is then never sent.
            mMediaPlayer.setDataSource(getContext().getApplicationContext(), Uri.parse(mUrl), mHeaders);
            if (mSurface == null) mSurface = new Surface(mSurfaceTexture);
            mMediaPlayer.setSurface(mSurface);
            mMediaPlayer.prepareAsync();
            setState(STATE_PREPARING);
        } catch (Exception e) {
            setState(STATE_ERROR);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false while a texture is kept stops the TextureView from releasing it on
        // detach, which the full-screen move relies on; it returns true once releasePlayer has
        // cleared it.
        return mSurfaceTexture == null;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public void restart() {
        // Resumes only from paused states; COMPLETED or ERROR resets the player and prepares the
        // same url again, and other states are ignored.
        if (mCurrentState == STATE_PAUSED) {
            mMediaPlayer.start();
            setState(STATE_PLAYING);
        } else if (mCurrentState == STATE_BUFFERING_PAUSED) {
            mMediaPlayer.start();
            setState(STATE_BUFFERING_PLAYING);
        } else if (mCurrentState == STATE_COMPLETED || mCurrentState == STATE_ERROR) {
            mMediaPlayer.reset();
            openMediaPlayer();
        }
    }

    @Override
    public void pause() {
        if (mCurrentState == STATE_PLAYING) {
            mMediaPlayer.pause();
            setState(STATE_PAUSED);
        } else if (mCurrentState == STATE_BUFFERING_PLAYING) {
            mMediaPlayer.pause();
            setState(STATE_BUFFERING_PAUSED);
        }
    }

    @Override
    public void seekTo(long pos) {
        // pos is in ms and is cast to int, so values above Integer.MAX_VALUE wrap around.
        if (mMediaPlayer != null) mMediaPlayer.seekTo((int) pos);
    }

    @Override
    public void setVolume(int volume) {
        // Sets the system music stream volume with no UI flags; before start there is no
        // AudioManager and the call does nothing.
        if (mAudioManager != null) mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    @Override
    public void continueFromLastPosition(boolean continueFromLastPosition) {
        this.continueFromLastPosition = continueFromLastPosition;
    }

    @Override
    public boolean isIdle() {
        return mCurrentState == STATE_IDLE;
    }
    @Override
    public boolean isPreparing() {
        return mCurrentState == STATE_PREPARING;
    }
    @Override
    public boolean isPrepared() {
        return mCurrentState == STATE_PREPARED;
    }
    @Override
    public boolean isBufferingPlaying() {
        return mCurrentState == STATE_BUFFERING_PLAYING;
    }
    @Override
    public boolean isBufferingPaused() {
        return mCurrentState == STATE_BUFFERING_PAUSED;
    }
    @Override
    public boolean isPlaying() {
        return mCurrentState == STATE_PLAYING;
    }
    @Override
    public boolean isPaused() {
        return mCurrentState == STATE_PAUSED;
    }
    @Override
    public boolean isError() {
        return mCurrentState == STATE_ERROR;
    }
    @Override
    public boolean isCompleted() {
        return mCurrentState == STATE_COMPLETED;
    }
    @Override
    public boolean isFullScreen() {
        return mCurrentMode == MODE_FULL_SCREEN;
    }
    @Override
    public boolean isNormal() {
        return mCurrentMode == MODE_NORMAL;
    }

    @Override
    public int getMaxVolume() {
        return mAudioManager != null ? mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) : 0;
    }

    @Override
    public int getVolume() {
        return mAudioManager != null ? mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) : 0;
    }

    @Override
    public long getDuration() {
        // Before PREPARED, in ERROR, or after the player is released this gives 0 without asking
        // the MediaPlayer.
        return mMediaPlayer != null && mCurrentState > STATE_PREPARING ? mMediaPlayer.getDuration() : 0;
    }

    @Override
    public long getCurrentPosition() {
        return mMediaPlayer != null && mCurrentState > STATE_PREPARING ? mMediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void enterFullScreen() {
        if (mCurrentMode == MODE_FULL_SCREEN) return;
        // Needs an activity behind the context; without one the call does nothing and the mode
        // stays normal.
        android.app.Activity activity = EmarVideoUtil.scanForActivity(getContext());
        if (activity == null) return;
        ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
        removeView(mContainer);
        // Moving the container detaches and attaches the TextureView again;
        // onSurfaceTextureDestroyed keeps the texture, so the video goes on.
        contentView.addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mCurrentMode = MODE_FULL_SCREEN;
        if (mController != null) mController.onPlayModeChanged(mCurrentMode);
    }

    @Override
    public boolean exitFullScreen() {
        // Returns false when not in full screen; otherwise puts the container back from the
        // content view into this view.
        if (mCurrentMode != MODE_FULL_SCREEN) return false;
        ((ViewGroup) mContainer.getParent()).removeView(mContainer);
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mCurrentMode = MODE_NORMAL;
        if (mController != null) mController.onPlayModeChanged(mCurrentMode);
        return true;
    }

    @Override
    public void releasePlayer() {
        if (mMediaPlayer != null) {
            // A completed video starts from 0 next time; otherwise the current position is saved,
            // which is 0 unless the state was past PREPARING.
            skipToPosition = mCurrentState == STATE_COMPLETED ? 0 : getCurrentPosition();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // The TextureView object is kept for the next start; only its texture and Surface are
        // released.
        if (mTextureView != null) mContainer.removeView(mTextureView);
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
        // Set directly and not through setState, so the controller is not told of this change;
        // release resets the controller instead.
        mCurrentState = STATE_IDLE;
    }

    @Override
    public void release() {
        // Leaving full screen first puts the container back in this view before the player is
        // freed.
        exitFullScreen();
        releasePlayer();
        if (mController != null) mController.reset();
        Runtime.getRuntime().gc();
    }
}
