/*
 * Plays an animated image decoded from the android:src resource, choosing each frame by elapsed
 * time and stretching it to fill the padded content area. Without a decoded movie it behaves as a
 * plain ImageView. onMeasure sets the scale factors; onDraw calls playMovie and keeps invalidating
 * while the animation continues.
 */
package com.aldator.timiclient.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

import com.aldator.timiclient.R;

public class GifView extends ImageView {
    private static final String TAG = "GifImageView";
    /**
     * Read from the gvRepeat attribute, true when absent; when false the animation stops on its
     * last frame.
     */
    private boolean mRepeat;
    private float mScaleW = 1;
    private float mScaleH = 1;
    /**
     * Uptime at which the current loop began; 0 means not started, and playMovie resets it to 0
     * after each full loop.
     */
    private long mMovieStart;
    private Movie mMovie;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GifView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Only the two- and three-argument constructors decode the resource; the one-argument
        // constructor leaves mMovie null.
        int resourceId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", 0);

        if (resourceId != 0) {
            InputStream is = getResources().openRawResource(resourceId);
            try {
                mMovie = Movie.decodeStream(is);
            } finally {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GifView);

        mRepeat = a.getBoolean(R.styleable.GifView_gvRepeat, true);

        a.recycle();
    }

    private boolean playMovie(Canvas canvas) {
        long currentTime = SystemClock.uptimeMillis();
        if (mMovieStart == 0) { // first time
            mMovieStart = currentTime;
        }

        // Kept at least 1 so the modulo below never divides by zero for a movie that reports no
        // duration.
        int duration = Math.max(1, mMovie.duration());

        long offsetTime = currentTime - mMovieStart;
        // For a 1000 ms movie at 2500 ms elapsed, repeat mode shows the frame at 500 ms, while
        // non-repeat mode holds the final frame at 1000.
        if (mRepeat) {
            mMovie.setTime((int) (offsetTime % duration));
        } else {
            if (offsetTime < duration) {
                mMovie.setTime((int) (offsetTime % duration));
            } else {
                mMovie.setTime(duration);
            }
        }

        canvas.save();
        canvas.scale(mScaleW, mScaleH);

        mMovie.draw(canvas, getPaddingLeft(), getPaddingTop());
        canvas.restore();

        // Clearing the start makes the next draw begin a new loop; returning true tells onDraw
        // this loop has finished.
        if (offsetTime >= duration) {
            mMovieStart = 0;
            return true;
        }

        return false;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (mMovie == null) {
            super.onDraw(canvas);
        } else {
            // A finished non-repeating loop stops requesting redraws, leaving its last frame on
            // screen; in every other case each draw schedules the next.
            if (playMovie(canvas) && !mRepeat) {

            } else {
                invalidate();
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (mMovie != null) {
            // Maps the movie onto the content box. A 200 px wide view with 10 px padding on each
            // side and a 90 px wide movie gives 180 / 90 = 2.0.
            mScaleW = (float) (this.getMeasuredWidth() - this.getPaddingLeft() - this.getPaddingRight()) / mMovie.width();
            mScaleH = (float) (this.getMeasuredHeight() - getPaddingTop() - getPaddingBottom()) / mMovie.height();
        }
    }

    public void setRepeat(boolean repeat) {
        // Invalidating resumes drawing, so turning repeat on after playback has stopped restarts
        // the animation from its beginning.
        mRepeat = repeat;
        invalidate();
    }
}
