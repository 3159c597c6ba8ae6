/*
 * Draws a ring of arcs, each sweeping its item's share of the summed sizes in the colour at the
 * same index, and picks an item from a tap. mStartAngle is set only by setShowItem and is read by
 * both onDraw and onTouchEvent, so drawing and hit-testing use the same rotation. New sizes clear
 * the shown item; new colours keep it.
 */
package com.aldator.timiclient.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Ring chart of item sizes in their colours. The shown item is turned to the bottom of the ring;
 * tapping an item shows it and tells the listener.
 */
public class PieChartView extends View {
    /**
     * Canvas angles run clockwise from the three o'clock direction, so 90 degrees is the bottom of
     * the ring.
     */
    private static final float SHOW_ANGLE = 90f;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private float[] mSizes = new float[0];
    private String[] mColors = new String[0];
    private float mStartAngle;
    private int mShowItem = -1;
    private OnPieChartItemSelectedLinstener mListener;

    public PieChartView(Context context) {
        this(context, null);
    }

    public PieChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    public void setOnItemSelectedListener(OnPieChartItemSelectedLinstener listener) {
        mListener = listener;
    }

    public void setItemsSizes(float[] sizes) {
        mSizes = sizes == null ? new float[0] : sizes;
        mShowItem = -1;
        invalidate();
    }

    public void setItemsColors(String[] colors) {
        mColors = colors == null ? new String[0] : colors;
        invalidate();
    }

    public boolean isRotating() {
        return false;
    }

    public boolean isAnimEnabled() {
        return true;
    }

    private float total() {
        float total = 0;
        for (float size : mSizes) total += size;
        return total;
    }

    /**
     * Turns the ring so the middle of item index points down; notify passes it to the listener.
     */
    public void setShowItem(int index, boolean anim, boolean notify) {
        float total = total();
        if (index < 0 || index >= mSizes.length || total <= 0) return;
        float before = 0;
        for (int i = 0; i < index; i++) before += mSizes[i];
        // Example: sizes {1, 1, 2}, index 2: before is 2 and middle is (2 + 1) / 4 * 360 = 270, so
        // mStartAngle becomes -180 and item 2 spans 0 to 180, centred on the bottom.
        float middle = (before + mSizes[index] / 2) / total * 360f;
        mStartAngle = SHOW_ANGLE - middle;
        mShowItem = index;
        invalidate();
        if (notify && mListener != null) {
            mListener.onPieChartItemSelected(this, index, null, mSizes[index], mSizes[index] / total * 100f, false, middle);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float total = total();
        if (total <= 0) return;
        // On 600 x 600 this gives stroke 100 and radius 200; the shown item's 130-wide stroke
        // reaches 265 from the centre, inside the 300 half side.
        float stroke = Math.min(getWidth(), getHeight()) / 6f;
        float r = Math.min(getWidth(), getHeight()) / 2f - stroke;
        mOval.set(getWidth() / 2f - r, getHeight() / 2f - r, getWidth() / 2f + r, getHeight() / 2f + r);
        float angle = mStartAngle;
        for (int i = 0; i < mSizes.length; i++) {
            float sweep = mSizes[i] / total * 360f;
            mPaint.setStrokeWidth(i == mShowItem ? stroke * 1.3f : stroke);
            // Items without a colour are grey; a colour string that Color.parseColor can't read
            // makes it throw.
            mPaint.setColor(i < mColors.length ? Color.parseColor(mColors[i]) : Color.GRAY);
            canvas.drawArc(mOval, angle, sweep, false, mPaint);
            angle += sweep;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) return true;
        if (event.getAction() != MotionEvent.ACTION_UP || total() <= 0) return super.onTouchEvent(event);
        // In screen coordinates, with y pointing down, atan2 gives the same clockwise angle that
        // drawArc uses; the distance from the centre is not checked.
        double touch = Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f));
        // With sizes {1, 1, 2} and start -180, a touch straight below is 270 degrees past the
        // start, which becomes 3 along the sizes and falls in item 2 after subtracting 1 and 1.
        float at = (float) (((touch - mStartAngle) % 360 + 360) % 360) / 360f * total();
        for (int i = 0; i < mSizes.length; i++) {
            at -= mSizes[i];
            if (at < 0) {
                setShowItem(i, isAnimEnabled(), true);
                break;
            }
        }
        return true;
    }
}
