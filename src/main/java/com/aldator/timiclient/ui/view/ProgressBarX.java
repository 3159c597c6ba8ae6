/*
 * Shows a horizontal bar with a percent label, both inflated from a layout, and setData sets the
 * fill either at once or by animating over 2 s from the current or in-flight value. Each value
 * goes through show, which posts a layout change to the view's queue. That change makes the bar's
 * width the given fraction of its parent's width and moves the label to sit over the bar's end.
 * The optional listener is told when a value has been applied, either at once or at the end of an
 * animation.
 */
package com.aldator.timiclient.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.aldator.timiclient.R;

public class ProgressBarX extends FrameLayout {

    private View mPbView;
    private TextView mPercentTv;
    private double mPercent;
    /**
     * Holds the running animator, or null when none is running. setData reads its current value
     * before replacing it.
     */
    public ValueAnimator mAnimator;
    private AfterDataSettedListener mAfterDataSettedListener;

    public interface AfterDataSettedListener {
        void onDataSetted();
    }

    public ProgressBarX(Context context) {
        super(context, null);
        init();
    }

    public ProgressBarX(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressBarX(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_progressbar_x, this, true);
        mPercentTv = (TextView) findViewById(R.id.tv_percent);
        mPbView = findViewById(R.id.pb_wish);
    }

    /**
     * Posting defers the work until the view has been laid out, so the parent and label widths are
     * known when they are read.
     */
    private void show(double percent) {
        post(new Runnable() {
            @Override
            public void run() {
                double percentDuringDraw = percent;
                // Tiny but nonzero values are drawn at 3% so the bar stays visible, while the
                // label keeps the real value: 0.01 draws a 3% bar but reads "1%".
                if (percentDuringDraw < 0.03 && percentDuringDraw > 0) {
                    percentDuringDraw = 0.03;
                }

                mPercentTv.setText(String.format("%.0f%%", percent * 100));
                ViewGroup parent = (ViewGroup) mPbView.getParent();
                if (parent != null) {
                    ViewGroup.LayoutParams params = mPbView.getLayoutParams();
                    params.width = (int) (parent.getWidth() * percentDuringDraw);
                    mPbView.setLayoutParams(params);
                    // The label is centred on the bar's end, then clamped so it stays inside 0 to
                    // parent width. For example, a 300 px parent at 0.5 with a 40 px label gives
                    // left + 150 - 20.
                    float x = mPbView.getLeft() + params.width - mPercentTv.getWidth() / 2;
                    if (x < 0) {
                        x = 0;
                    } else if (mPercentTv.getWidth() + x > parent.getWidth()) {
                        x = parent.getWidth() - mPercentTv.getWidth();
                    }
                    // A label wider than its parent gets a negative x from the clamp above, so it
                    // is pinned to 0 instead. For example, a 30 px parent and a 40 px label give
                    // -10, which becomes 0.
                    mPercentTv.setX(x >= 0 ? x : 0);
                }

            }
        });
    }

    public View getBulbView() {
        return mPercentTv;
    }

    public void setData(final float percent, boolean animation) {
        if (animation) {
            // Only this animated path caps the target at 1.
            final float percentToBe = percent > 1.0 ? 1.0f : percent;
            final float percentValueFrom;
            if (mAnimator != null) {
                // Starting from the in-flight value lets a new target carry on from where the bar
                // currently is, instead of jumping back.
                percentValueFrom = (float) mAnimator.getAnimatedValue();
                mAnimator.cancel();
            } else {
                // With no animator running, the last stored value is the starting point.
                percentValueFrom = (float) mPercent;
            }

            mAnimator = ValueAnimator.ofFloat(percentValueFrom, percentToBe);
            mAnimator.setDuration(2000);

            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Float percentDuringDraw = (Float) animation.getAnimatedValue();
                    show(percentDuringDraw);
                    // The listener fires, and the animator is cleared, only on the frame that
                    // reaches the end of the animation.
                    if (animation.getAnimatedFraction() == 1f) {
                        if (mAfterDataSettedListener != null) {
                            mAfterDataSettedListener.onDataSetted();
                        }
                        mAnimator = null;
                    }
                }
            });
            mAnimator.start();
            // This stores the capped value.
            mPercent = percentToBe;
        } else {
            // Cancelling here keeps a running animation from overwriting, on its next frame, the
            // value set below.
            if (mAnimator != null) {
                mAnimator.cancel();
                mAnimator = null;
            }
            mPercent = percent;
            show(mPercent);
            // The listener fires right away here, before the posted layout change has run.
            if (mAfterDataSettedListener != null) {
                mAfterDataSettedListener.onDataSetted();
            }
        }

    }

    public void setOnAnimEndListenr(AfterDataSettedListener listener) {
        mAfterDataSettedListener = listener;
    }
}
