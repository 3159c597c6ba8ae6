/*
 * Draws a filled circle in a colour read from XML or set by setColor, with an outer ring drawn
 * only while selected. The constructor reads the CircleView attributes, then init builds both
 * paints from mColor. setColor rebuilds the paints, and setSelect or toggleSelect redraw with or
 * without the ring.
 */
package com.aldator.timiclient.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lanbelio.algorithm.MathUtils;
import com.lanbelio.android.DensityUtils;
import com.aldator.timiclient.R;

public class CircleCheckView extends View {

    private static final int WIDTH_RING = DensityUtils.dp2px(1.0);
    private static final int WIDTH_GAP = DensityUtils.dp2px(2.0);

    private boolean mIsSelected;
    private int mColor;

    private Paint mCirclePaint;
    private Paint mRingPaint;

    public CircleCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // If cvColor is absent, mColor stays 0 and both paints use that value.
        TypedArray styles = context.obtainStyledAttributes(attrs, R.styleable.CircleView);
        if (styles.hasValue(R.styleable.CircleView_cvColor)) {
            mColor = styles.getColor(R.styleable.CircleView_cvColor, Color.BLACK);
        }
        if (styles.hasValue(R.styleable.CircleView_cvSelected)) {
            mIsSelected = styles.getBoolean(R.styleable.CircleView_cvSelected, false);
        }
        styles.recycle();
        init();
    }

    /**
     * Rebuilds both paints from the current mColor, which is why setColor calls it again.
     */
    private void init() {
        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint.setColor(mColor);
        mCirclePaint.setStyle(Paint.Style.FILL);
        mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRingPaint.setColor(mColor);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(DensityUtils.dp2px(1.0));
    }

    public int getColor() {
        return mColor;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // getWidth() / 2 is integer division, so odd sizes round the centre down.
        float cx = getWidth() / 2;
        float cy = getHeight() / 2;
        // Radius is limited by the half-size less each side's padding. The fill then shrinks by
        // the ring width plus the gap, and the ring sits half its stroke inside the radius because
        // strokes are centred on the path. Example: 40 pixels wide with padding 4 gives a radius
        // of 16; at density 2 the fill radius is 10 and the ring is at 15.
        float radius = MathUtils.min(cx - getPaddingLeft(),
                cx - getPaddingRight(),
                cy - getPaddingTop(),
                cy - getPaddingBottom());
        canvas.drawCircle(cx, cy, radius - WIDTH_RING - WIDTH_GAP, mCirclePaint);
        if (mIsSelected) {
            canvas.drawCircle(cx, cy, radius - WIDTH_RING / 2, mRingPaint);
        }
    }

    public void setColor(int color) {
        mColor = color;
        init();
        invalidate();
    }

    public void setSelect(boolean selected) {
        mIsSelected = selected;
        invalidate();
    }

    public void toggleSelect() {
        setSelect(!mIsSelected);
    }

}
