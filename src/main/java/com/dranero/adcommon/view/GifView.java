/*
 * Plays an animated image decoded into an android.graphics.Movie and stretches each frame to the
 * view's size. setGifResource or setGifMovie store the movie and its size, onMeasure uses that
 * size, and onDraw picks the frame for the current time. While playing, onDraw also asks for the
 * next draw. The mVisible flag is set by the layout and visibility callbacks and gates those
 * redraw requests, so the loop stops while the view is hidden and starts again when it is shown.
 * pause and play freeze and resume the frame time without losing the position.
 */
package com.dranero.adcommon.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.dranero.adcommon.log.LogUtils;

import java.io.IOException;
import java.io.InputStream;

public class GifView extends View {
    /**
     * Cycle length in milliseconds used when the movie reports a duration of 0, so the modulo in
     * updateAnimationTime never divides by zero.
     */
    private final static int DEFAULT_MOVIE_VIEW_DURATION = 1000;

    private Movie movie;
    private int movieWidth;
    private int movieHeight;
    /**
     * Uptime at which frame time 0 was shown; 0 means the animation has not started, and the next
     * update sets it to now.
     */
    private long mMovieStart;
    /**
     * Offset in milliseconds into the movie of the frame last chosen; drawMovieFrame shows this
     * frame, including while paused.
     */
    private int mCurrentAnimationTime;

    private float mLeft;
    private float mTop;
    private float mScale;

    /**
     * Starts false, so a new view animates at once and play only has an effect after pause.
     */
    private volatile boolean mPaused;
    private boolean mVisible = true;

    public GifView(Context context) {
        this(context, null);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // draw the movie in a software layer
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }

    }

    public void setGifResource(int id) {
        // The stream is closed in finally even if decoding throws, and a close failure is only
        // logged. If decodeStream returns null, setGifMovie clears the view.
        InputStream is = getResources().openRawResource(id);
        try {
            setGifMovie(Movie.decodeStream(is));
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                LogUtils.e("setGifResource", e);
            }
        }
    }

    public void setGifMovie(Movie movie) {
        try {
            if (this.movie != movie) {
                // Sizes are read before the update so that a relayout is requested only when the
                // new movie has a different size; passing the same movie reference does nothing.
                int w = movieWidth;
                int h = movieHeight;

                updateMovie(movie);

                if (movieWidth != w || movieHeight != h) {
                    requestLayout();
                }
                invalidateView();
            }
        } catch (Throwable e) {
            LogUtils.e("setGifMovie", e);
            // Any failure leaves the view empty with both sizes at 0.
            updateMovie(null);
        }
    }

    private void updateMovie(Movie movie) {
        this.movie = movie;
        if (movie != null) {
            movieWidth = movie.width();
            movieHeight = movie.height();
        } else {
            movieWidth = movieHeight = 0;
        }
    }

    public void play() {
        if (mPaused) {
            mPaused = false;
            // Moving the start back by the paused offset resumes at the same frame: paused at 300
            // ms and resumed at uptime 5000, the start becomes 4700, so the next frame time is 300
            // plus the time elapsed since.
            mMovieStart = SystemClock.uptimeMillis() - mCurrentAnimationTime;
            invalidate();
        }
    }

    public void pause() {
        if (!mPaused) {
            mPaused = true;
            invalidate();
        }
    }

    public boolean isPaused() {
        return this.mPaused;
    }

    public boolean isPlaying() {
        return !this.mPaused;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            if (movie != null) {
                int w = movie.width();
                int h = movie.height();

                // getDefaultSize gives the spec's size for EXACTLY and AT_MOST and the movie's own
                // size only for UNSPECIFIED.
                w = getDefaultSize(w, widthMeasureSpec);
                h = getDefaultSize(h, heightMeasureSpec);
                setMeasuredDimension(w, h);
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } catch (Throwable e) {
            LogUtils.e("onMeasure", e);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mVisible = getVisibility() == VISIBLE;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            try {
                if (movie != null) {
                    // While playing, each draw advances the time and schedules the next draw,
                    // which forms the animation loop; a paused draw repeats the stored frame and
                    // schedules nothing.
                    if (!mPaused) {
                        updateAnimationTime();
                        drawMovieFrame(canvas);
                        invalidateView();
                    } else {
                        drawMovieFrame(canvas);
                    }
                }
            } catch (Throwable e) {
                drawMovieFrame(canvas);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    private void invalidateView() {
        try {
            if (mVisible) {
                // postInvalidateOnAnimation ties the next draw to the display's frame timing on
                // API 16 and up, and older versions use invalidate. Nothing is scheduled while
                // mVisible is false.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    postInvalidateOnAnimation();
                } else {
                    invalidate();
                }
            }
        } catch (Throwable e) {
            LogUtils.e("invalidateView", e);
        }
    }

    private void updateAnimationTime() {
        long now = SystemClock.uptimeMillis();

        if (mMovieStart == 0) {
            mMovieStart = now;
        }

        int dur = movie.duration();

        if (dur == 0) {
            dur = DEFAULT_MOVIE_VIEW_DURATION;
        }

        // Example: start 10000, now 12500 and duration 1200 give 2500 % 1200 = 100 ms into the
        // movie, so playback loops.
        mCurrentAnimationTime = (int) ((now - mMovieStart) % dur);
    }

    private void drawMovieFrame(Canvas canvas) {
        // 设置要显示的帧，绘制即可
        movie.setTime(mCurrentAnimationTime);
        canvas.save(Canvas.MATRIX_SAVE_FLAG);
        // Each axis is scaled on its own so the frame fills the view and stretches if the aspect
        // ratios differ: a 100x100 movie in a 200x100 view gets scaleX 2 and scaleY 1. save and
        // restore keep the scale from reaching later drawing.
        float scaleX = (float) getWidth() / (float) movie.width();
        float scaleY = (float) getHeight() / (float) movie.height();
        canvas.scale(scaleX, scaleY);

        movie.draw(canvas, 0, 0);
        canvas.restore();
    }

    @Override
    @SuppressLint("NewApi")
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        // Each visibility callback sets mVisible and then calls invalidateView, which restarts the
        // draw loop once the view is visible again.
        mVisible = screenState == SCREEN_STATE_ON;
        invalidateView();
    }

    @Override
    @SuppressLint("NewApi")
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        mVisible = visibility == VISIBLE;
        invalidateView();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        mVisible = visibility == VISIBLE;
        invalidateView();
    }

}
