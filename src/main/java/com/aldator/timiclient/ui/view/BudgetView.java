/*
 * Draws a grey disc, then an orange rectangle from the fill line to the bottom, clipped to that
 * disc, then the text centred over both. Both setters only store the value and invalidate, so the
 * drawing follows the latest calls. The view asks for 120dp square unless the parent's measure
 * spec decides otherwise.
 */
package com.aldator.timiclient.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Round budget gauge: filled from the bottom to the share of the budget that is left (setScale)
 * with the amount left (setShengyu) written in the middle.
 */
public class BudgetView extends View {
    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mClip = new Path();
    private String mShengyu = "";
    private float mScale;

    public BudgetView(Context context) {
        this(context, null);
    }

    public BudgetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCirclePaint.setColor(Color.parseColor("#EAE8E8"));
        mFillPaint.setColor(Color.parseColor("#FF9A2E"));
        mTextPaint.setColor(Color.parseColor("#333333"));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
    }

    public void setShengyu(String shengyu) {
        mShengyu = shengyu;
        invalidate();
    }

    /**
     * Share left, clamped to 0..1 when drawn (a negative or NaN share draws empty).
     */
    public void setScale(float scale) {
        mScale = scale;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, getResources().getDisplayMetrics());
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
        canvas.drawCircle(cx, cy, r, mCirclePaint);
        float level = mScale > 0 ? Math.min(mScale, 1f) : 0f;
        mClip.reset();
        mClip.addCircle(cx, cy, r, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mClip);
        // The fill top is the circle's bottom minus level times the diameter. With r 60, cy 60 and
        // level 0.25 it sits at 90, so the lower quarter is filled.
        canvas.drawRect(0, cy + r - 2 * r * level, getWidth(), getHeight(), mFillPaint);
        // Restored before the text so the label is not clipped to the circle.
        canvas.restore();
        // Ascent is negative, so subtracting half of descent plus ascent puts the text's vertical
        // middle on cy. With ascent -15 and descent 4 the baseline is cy + 5.5.
        canvas.drawText(mShengyu, cx, cy - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
    }
}
