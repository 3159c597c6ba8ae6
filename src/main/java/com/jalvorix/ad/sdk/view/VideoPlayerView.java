/*
 * A FrameLayout that plays one video URL onto a TextureView placed inside its inflated layout.
 * play() saves the URL, creates the MediaPlayer if needed, applies the mute setting and attaches
 * the texture view. Preparation only begins once the TextureView reports its surface texture is
 * available, and playback starts later in onPrepared because preparation is asynchronous. The
 * retained surfaceTexture and Surface are reused when the view is re-attached, and the prepared
 * flag decides whether the duration getters report real values. Info, completion and error
 * callbacks drive the progress overlay and the completion listener, and release(), also run on
 * detach, tears everything down.
 */
package com.jalvorix.ad.sdk.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.jalvorix.ad.sdk.AdTextureView;
import com.jalvorix.ad.sdk.R;
import com.jalvorix.ad.sdk.util.ZCLogger;

public class VideoPlayerView extends FrameLayout implements TextureView.SurfaceTextureListener {
    private static final String TAG = VideoPlayerView.class.getSimpleName();

    private RelativeLayout innerContainer;
    private FrameLayout textureContainer;
    private AdTextureView textureView;
    private FrameLayout progressLayout;
    private Context context;

    private AudioManager audioManager;
    private MediaPlayer mediaPlayer;
    private String videoUrl;

    private SurfaceTexture surfaceTexture;
    private Surface surface;

    private OnVideoPlayerLisenter listener;

    /**
     * Cleared just before prepareAsync and set in onPrepared, so both duration getters return 0
     * until the player has loaded the source.
     */
    private boolean prepared = false;//资源已经加载完毕

    public VideoPlayerView(@NonNull Context context) {
        super(context);
        initView();
    }

    private void initView() {
        context = getContext();

        LayoutInflater.from(context).inflate(R.layout.zc_activity_video_player, this);
        innerContainer = (RelativeLayout) findViewById(R.id.rl_video_inner_container);
        textureContainer = (FrameLayout) findViewById(R.id.fl_video_texture_view);
        progressLayout = (FrameLayout) findViewById(R.id.video_progressbar_layout);
        // Focus is requested with no change listener as soon as the view is built, and is given up
        // only in release().
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        //获取音频焦点
        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager
            .AUDIOFOCUS_GAIN);
    }

    /**
     * The URL is stored before the texture view is attached, because prepareVideo reads it from
     * the surface callback. Any exception is printed and swallowed, so the caller gets no failure
     * signal.
     */
    public void play(String videoUrl, boolean isMuted) {
        try {
            this.videoUrl = videoUrl;
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            // setMuted does nothing while mediaPlayer is null, so it has to come after the player
            // is created.
            setMuted(isMuted);
            addTextureView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addTextureView() {
        if (textureView == null) {
            textureView = new AdTextureView(context);
            textureView.setSurfaceTextureListener(this);
        }
        // The texture view is removed before it is re-added, so a repeated play() does not add a
        // child that already has this parent.
        if (textureContainer.getChildCount() > 0) {
            textureContainer.removeView(textureView);
        }
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams
            .MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        textureContainer.addView(textureView, layoutParams);
    }


    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        try {
            // On the first availability the texture is kept and preparation starts. A later
            // availability, after the view was removed and re-added, reattaches the retained
            // texture on API 16 and above, and otherwise seeks to the current position.
            if (surfaceTexture == null) {
                surfaceTexture = surface;
                prepareVideo();
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    textureView.setSurfaceTexture(surfaceTexture);
                } else {
                    mediaPlayer.seekTo(mediaPlayer.getCurrentPosition());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returns false while a texture is retained, so TextureView leaves it alive for reuse and
        // release() frees it. It returns true only when nothing is held.
        return surfaceTexture == null;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    private void prepareVideo() {
        // A null or empty URL skips preparation, so nothing plays and no error or completion is
        // reported.
        if (!TextUtils.isEmpty(videoUrl)) {
            try {
                // The screen is kept on during playback and cleared on completion, on error and in
                // release().
                innerContainer.setKeepScreenOn(true);
                prepared = false;
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setOnPreparedListener(onPreparedListener);
                mediaPlayer.setOnCompletionListener(onCompletionListener);
                mediaPlayer.setOnErrorListener(onErrorListener);
                mediaPlayer.setOnInfoListener(onInfoListener);
                mediaPlayer.setOnBufferingUpdateListener(onBufferingUpdateListener);

                mediaPlayer.setDataSource(videoUrl);

                // A single Surface wraps the retained texture and is reused by later prepares.
                if (surface == null) {
                    surface = new Surface(surfaceTexture);
                }
                mediaPlayer.setSurface(surface);
                // This returns at once, and playback is started by onPreparedListener when loading
                // finishes.
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {
            try {
                // The flag is set before start() so the duration getters become valid as soon as
                // playback begins.
                prepared = true;
                mp.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer
        .OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // This also runs on the error path, so the listener hears "completed" for failed
            // playback too.
            if (innerContainer != null) {
                innerContainer.setKeepScreenOn(false);
            }
            if (listener != null) {
                listener.onVideoCompleted();
            }
        }
    };

    private MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener = new MediaPlayer
        .OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            ZCLogger.e(TAG, "onBufferingUpdate->percent=" + percent);
        }
    };

    private MediaPlayer.OnInfoListener onInfoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer player, int what, int extra) {
            // The progress overlay is hidden on the first rendered frame and at buffering end, and
            // shown at buffering start. These three codes return true, and any other code returns
            // false.
            switch (what) {
                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START://首帧开始渲染
                    ZCLogger.e(TAG, "第一帧画面开始渲染");
                    if (progressLayout.getVisibility() == VISIBLE) {
                        progressLayout.setVisibility(GONE);
                    }
                    return true;
                case MediaPlayer.MEDIA_INFO_BUFFERING_START://视频播放卡顿，缓冲
                    ZCLogger.e(TAG, "视频画面暂停，正在缓冲");
                    if (progressLayout.getVisibility() == GONE) {
                        // The overlay's background is cleared before it is shown over the paused
                        // video.
                        progressLayout.setBackgroundResource(android.R.color.transparent);
                        progressLayout.setVisibility(VISIBLE);
                    }
                    return true;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END://视频重新播放
                    ZCLogger.e(TAG, "视频画面缓冲完毕，重新播放");
                    if (progressLayout.getVisibility() == VISIBLE) {
                        progressLayout.setVisibility(GONE);
                    }
                    return true;
            }

            return false;
        }
    };

    private MediaPlayer.OnErrorListener onErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer player, int what, int extra) {
            ZCLogger.e(TAG, "视频播放出错:what->" + what + "--extra->" + extra);
            // Returning true counts the error as handled, so MediaPlayer does not call
            // onCompletion itself; it is called here so the listener still learns playback ended.
            onCompletionListener.onCompletion(player);
            return true;
        }
    };

    /**
     * Each field is null-checked and nulled after it is freed, so repeated calls, such as an
     * explicit release followed by detach, do nothing more. The player is released before its
     * Surface and texture.
     */
    public void release() {
        try {
            if (innerContainer != null) {
                innerContainer.setKeepScreenOn(false);
            }
            if (audioManager != null) {
                audioManager.abandonAudioFocus(null);
                audioManager = null;
            }
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            if (textureContainer != null) {
                if (textureContainer.getChildCount() > 0) {
                    textureContainer.removeView(textureView);
                }
            }
            if (surface != null) {
                surface.release();
                surface = null;
            }
            // The texture has to be freed here because onSurfaceTextureDestroyed returned false
            // while it was held.
            if (surfaceTexture != null) {
                surfaceTexture.release();
                surfaceTexture = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getTotalDuration() {
        if (mediaPlayer != null && prepared) {
            // Integer division gives whole seconds, for example 65 400 ms gives 65.
            return mediaPlayer.getDuration() / 1000;
        }

        return 0;
    }

    public int getCurrentDuration() {
        try {
            if (mediaPlayer != null && prepared) {
                // Truncates like getTotalDuration, for example a position of 999 ms gives 0.
                return mediaPlayer.getCurrentPosition() / 1000;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    public void setOnVideoLisenter(OnVideoPlayerLisenter listener) {
        this.listener = listener;
    }

    public void setMuted(boolean isMuted) {
        try {
            if (mediaPlayer != null) {
                if (isMuted) {
                    // Sets both left and right channels to silent (0) or full level (1).
                    mediaPlayer.setVolume(0, 0);
                } else {
                    mediaPlayer.setVolume(1f, 1f);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching from the window frees the player, audio focus and surfaces through release().
        release();
    }

    public interface OnVideoPlayerLisenter {
        void onVideoCompleted();
    }
}
