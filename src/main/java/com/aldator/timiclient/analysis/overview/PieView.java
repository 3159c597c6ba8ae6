/*
 * Draws one category's share as an animated ring, with the percentage centred inside and the
 * category name below; a null slice draws a dashed empty ring labelled "0%". setData stores the
 * slice, sets the ring colour, requests layout and restarts the animator. onLayout then computes
 * the ring rectangle and text positions from the view size and padding, and onDraw paints the arc
 * at the animator's current progress. Tapping a view that holds a slice opens the category detail
 * screen.
 */
package com.aldator.timiclient.analysis.overview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import app.common.stats.EventTracker;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.aldator.timiclient.categoryDetail.CategoryDetailActivity;
import com.aldator.timiclient.domain.CategoryData;
import com.aldator.timiclient.utils.CommonUtils;

import java.util.Locale;

public class PieView extends View implements View.OnClickListener {
    private static final int LINE_WIDTH = CommonUtils.dp2px(5);
    private static final int EMPTY_LINE_WIDTH = CommonUtils.dp2px(1);
    private static final int TEXT_SIZE = CommonUtils.dp2px(12);
    private static final int TEXT_MARGIN = CommonUtils.dp2px(8);
    private static final @ColorInt int TEXT_COLOR = Color.parseColor("#4A4A4A");

    private @ColorInt int mBackgroundColor = Color.parseColor("#FFE8E6E9");

    private PieSlice mData;
    private Paint mBackgroundPaint;
    private Paint mForegroundPaint;
    private Paint mTextPaint;
    private Paint mEmptyPaint;
    private ValueAnimator mValueAnimator;
    /**
     * Current sweep fraction written by the animator listener and read by onDraw for the coloured
     * arc.
     */
    private Float mProgress;

    /**
     * Square bounds of the ring, recomputed on every layout pass.
     */
    private RectF mRect = new RectF();

    private String mPercentText;
    private int mPercentTextX;
    private int mPercentTextY;
    private String mNameText;
    private int mNameTextX;
    private int mNameTextY;

    public PieView(Context context) {
        this(context, null);
    }

    public PieView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PieView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mEmptyPaint = new Paint();
        mEmptyPaint.setAntiAlias(true);
        mEmptyPaint.setStrokeWidth(EMPTY_LINE_WIDTH);
        mEmptyPaint.setColor(Color.parseColor("#FFD4D4D4"));
        mEmptyPaint.setStyle(Paint.Style.STROKE);
        // Dashes of 5 px on and 5 px off with phase 1 produce the dotted outline of the empty
        // ring.
        DashPathEffect effect = new DashPathEffect(new float[] { 5, 5 }, 1);
        mEmptyPaint.setPathEffect(effect);

        mBackgroundPaint = new Paint();
        mBackgroundPaint.setStyle(Paint.Style.STROKE);
        mBackgroundPaint.setColor(mBackgroundColor);
        mBackgroundPaint.setAntiAlias(true);
        mBackgroundPaint.setStrokeWidth(LINE_WIDTH);

        mForegroundPaint = new Paint();
        mForegroundPaint.setStyle(Paint.Style.STROKE);
        mForegroundPaint.setAntiAlias(true);
        mForegroundPaint.setStrokeWidth(LINE_WIDTH);

        mTextPaint = new Paint();
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(TEXT_SIZE);
        mTextPaint.setColor(TEXT_COLOR);

        // Animates from 0 to 1 over two seconds; setData replaces the end value with the slice's
        // share so the arc stops at that fraction.
        mValueAnimator = ValueAnimator.ofFloat(0, 1f);
        mValueAnimator.setDuration(2000);
        mValueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each update redraws, so the arc grows frame by frame.
                mProgress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Clicks are ignored while no slice is set.
        if (v == this && mData != null) {
            EventTracker.trackDapagePie();
            CategoryDetailActivity.invoke(getContext(), mData.category, null);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Empty state: two dashed circles one LINE_WIDTH apart outline where the ring would be.
        if (mData == null) {
            canvas.drawArc(mRect, 0, 360, false, mEmptyPaint);
            RectF inner = new RectF(mRect.left + LINE_WIDTH, mRect.top + LINE_WIDTH, mRect.right - LINE_WIDTH, mRect.bottom - LINE_WIDTH);
            canvas.drawArc(inner, 0, 360, false, mEmptyPaint);
        } else {
            // A stroke is centred on its path, so insetting by half LINE_WIDTH keeps the whole
            // stroke inside mRect.
            RectF fore = new RectF(mRect.left + LINE_WIDTH * 0.5f, mRect.top + LINE_WIDTH * 0.5f, mRect.right - LINE_WIDTH * 0.5f, mRect.bottom - LINE_WIDTH * 0.5f);
            canvas.drawArc(fore, 0, 360, false, mBackgroundPaint);
            // Starts at -90 degrees (twelve o'clock) and sweeps clockwise by progress times 360,
            // so 0.25 draws a quarter ring.
            canvas.drawArc(fore, -90, mProgress * 360, false, mForegroundPaint);
        }
        canvas.drawText(mNameText, mNameTextX, mNameTextY, mTextPaint);
        canvas.drawText(mPercentText, mPercentTextX, mPercentTextY, mTextPaint);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int circleWidth, circleRadius, cx, cy;
        if (mData != null) {
            // Rounds the share to a whole percent: 0.254 gives "25%".
            mPercentText = String.format(Locale.SIMPLIFIED_CHINESE, "%d%%", Math.round(mData.percent * 100));
            mNameText = mData.category.title;
            circleWidth = LINE_WIDTH;
        } else {
            mPercentText = "0%";
            mNameText = "";
            circleWidth = LINE_WIDTH;
        }
        // Centre of the area left after padding and two stroke widths; the vertical space also
        // loses one text line and its margin so the name fits under the ring.
        cx = (getWidth() - getPaddingLeft() - getPaddingRight() - circleWidth * 2) / 2 + getPaddingLeft() + LINE_WIDTH;
        cy = (getHeight() - getPaddingTop() - getPaddingBottom() - circleWidth * 2 - TEXT_SIZE - TEXT_MARGIN) / 2 + getPaddingTop() + LINE_WIDTH;
        // Uses the smaller of the horizontal and vertical distances to the padded edge, so the
        // ring stays round and fits the narrower side.
        int radius = (cx - getPaddingLeft() > cy - getPaddingTop())? cy - getPaddingTop() : cx - getPaddingLeft();
        circleRadius = radius - LINE_WIDTH;
        mRect.set(cx - circleRadius, cy - circleRadius, cx + circleRadius, cy + circleRadius);

        mPercentTextX = cx - (int)(mTextPaint.measureText(mPercentText, 0, mPercentText.length())) / 2;
        // Baseline half a text size below centre, which roughly centres the percentage vertically.
        mPercentTextY = cy + TEXT_SIZE / 2;
        mNameTextX = cx - (int)(mTextPaint.measureText(mNameText, 0, mNameText.length())) / 2;
        // Name baseline sits below the ring's bottom edge by the margin plus one text size.
        mNameTextY = circleRadius + TEXT_MARGIN + cy + TEXT_SIZE;
    }

    /**
     * Accepts null for the empty state; the animator restarts either way, and with null it keeps
     * whatever end value it last had.
     */
    public void setData(PieSlice data) {
        mData = data;
        if (data != null) {
            mForegroundPaint.setColor(mData.category.color);
            mValueAnimator.setFloatValues(0, (float)mData.percent);
        }
        requestLayout();
        mValueAnimator.start();
    }

    /**
     * percent is a fraction of the total (0.25 for a quarter), not a value out of 100.
     */
    public static class PieSlice {
        public double percent;
        public CategoryData category;

        public PieSlice(double percent, CategoryData category, long start, long end) {
            this.percent = percent;
            this.category = category;
        }
    }
}
