/*
 * Draws a progress bar with a cursor marking a ratio along an outer track, plus a safe-zone label
 * and an overspend label on either side of the cursor. setData tints the inner line's ClipDrawable
 * and animates its clip level over two seconds toward the data value. It then posts the cursor and
 * label placement so the track and cursor have measured sizes. getTextWidth measures label text at
 * the dp12 size to decide whether each label fits its segment.
 */
package com.aldator.timiclient.analysis.overview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldator.timiclient.R;
import com.aldator.timiclient.utils.CommonUtils;

/**
 * 蚯蚓图
 */

public class EarthWormView2 extends LinearLayout {

    private View mInnerLineView;
    private View mOuterLineView;
    private TextView mSecurityTv;
    private TextView mOverrunsTv;

    private View mCursorView;
    private View mCursorTextView;

    private EarthWormData2 mData;

    private ValueAnimator mValueAnimator;

    private int dp12;

    public EarthWormView2(Context context) {
        this(context, null);
    }

    public EarthWormView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EarthWormView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EarthWormView, defStyleAttr, 0);
        typedArray.recycle();

        init(context);
    }

    private void init(Context context) {
        // Pixel size used for measuring label widths in getTextWidth.
        dp12 = CommonUtils.dp2px(10.0F);

        LayoutInflater.from(context).inflate(R.layout.view_earth_worm_2, this, true);

        mInnerLineView = findViewById(R.id.view_em2_inner_line);
        mOuterLineView = findViewById(R.id.view_em2_outer_line);
        mSecurityTv = (TextView) findViewById(R.id.tv_em2_security);
        mOverrunsTv = (TextView) findViewById(R.id.tv_em2_overruns);
        mCursorView = findViewById(R.id.em2_cursor);
        mCursorTextView = findViewById(R.id.em2_text_cursor);

        mValueAnimator = ValueAnimator.ofFloat(0f, 1f);
        mValueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mValueAnimator.setDuration(2000);
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();

                Drawable bgDrawable = mInnerLineView.getBackground();
                if (!(bgDrawable instanceof ClipDrawable)) {
                    return;
                }

                ClipDrawable clipDrawable = (ClipDrawable) bgDrawable;
                // Maps the fraction to the ClipDrawable level range 0 to 10000; e.g. 0.6 gives
                // 6000, revealing 60% of the inner line.
                int level = (int) (value * 10000);

                clipDrawable.setLevel(level);
            }
        });
    }

    public void setData(@ColorInt int color, double value, double limit, double spend) {
        EarthWormData2 data = new EarthWormData2();
        data.color = color;
        data.value = value;
        // The limit argument becomes the cursor ratio.
        data.ratio = limit;
        setData(data);
    }

    public void setData(EarthWormData2 data) {
        if (data == null) {
            return;
        }

        mData = data;

        Drawable bgDrawable = mInnerLineView.getBackground();
        // If the inner background is not a ClipDrawable, nothing is tinted, animated or
        // positioned.
        if (!(bgDrawable instanceof ClipDrawable)) {
            return;
        }

        ClipDrawable clipDrawable = (ClipDrawable) bgDrawable;
        clipDrawable.setColorFilter(data.color, PorterDuff.Mode.SRC_IN);

        // Values above 1 are capped, so the bar never animates past fully revealed.
        mValueAnimator.setFloatValues(0f, (float) Math.min(mData.value, 1));
        mValueAnimator.start();

        post(new Runnable() {
            @Override
            public void run() {
                // Cursor x is the track's left plus ratio times the travel length, which is track
                // width minus cursor width. The overspend centre is the middle of the remaining
                // travel. E.g. left 20, width 300, cursor 20 and ratio 0.5 give 160 and 230.
                double moveLen1 = mOuterLineView.getLeft() + mData.ratio * (mOuterLineView.getWidth() - mCursorView.getWidth()); // 预算左移动的距离
                double moveLen2 = (1 - mData.ratio) * (mOuterLineView.getWidth() - mCursorView.getWidth()) / 2 + moveLen1; // 超支左移动距离
                mCursorView.setX((float) (moveLen1));
                mCursorTextView.setX((float) (moveLen1));

                // A label is shown only when its segment length exceeds its measured text width.
                // The safe label is centred at half of moveLen1 and the overspend label at
                // moveLen2.
                if (mData.ratio * (mOuterLineView.getWidth() - mCursorView.getWidth()) > getTextWidth("安全区")) {
                    mSecurityTv.setText("安全区");
                    mSecurityTv.setX((float) (moveLen1 / 2 - getTextWidth("安全区") / 2));
                } else {
                    mSecurityTv.setText("");
                }

                if ((1 - mData.ratio) * (mOuterLineView.getWidth() - mCursorView.getWidth()) > getTextWidth("超支")) {
                    mOverrunsTv.setText("超支");
                    mOverrunsTv.setX((float) (moveLen2 - getTextWidth("超支") / 2));
                } else {
                    mOverrunsTv.setText("");
                }
            }
        });
    }

    /**
     * Builds a fresh anti-aliased Paint at the dp12 size for each measurement.
     */
    private float getTextWidth(String text) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(dp12);
        return paint.measureText(text);
    }

    public static class EarthWormData2 {
        public double value; // 当前值
        public double ratio;
        public int color; // 颜色
    }
}
