/*
 * Draws a light reference curve and a colored current curve, each smoothed through five points
 * evenly spaced across the padded width, to show how a value differs from the standard; with no
 * data it shows a centered "--" instead. setData picks a LineStrategy by whether the absolute
 * difference is under 5, and that strategy supplies the y coordinate of every point from the
 * view's height and padding. The standard curve is rebuilt in onLayout, which setData triggers
 * with requestLayout when the strategy changes, while the current curve is rebuilt on every
 * onDraw. Each strategy runs a two-second animator that updates its own field and invalidates, so
 * the current curve animates away from the standard shape.
 */
package com.aldator.timiclient.analysis.overview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import app.common.PathSmoother;

import com.aldator.timiclient.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 统计概览中，用于比较当前数据与标准数据的图像
 */
public class NormalDistrView extends View {

    /**
     * Used both as the text size of the "--" placeholder and as its vertical offset below the
     * content midpoint.
     */
    private static final int NO_DATA_HEIGHT = CommonUtils.dp2px(22f);

    /**
     * Fractions of the padded width at which the five curve points sit, shared by both curves so
     * their points line up vertically.
     */
    private static final double RATIO_OF_POINT_1_X = 0;
    private static final double RATIO_OF_POINT_2_X = 0.25;
    private static final double RATIO_OF_POINT_3_X = 0.5;
    private static final double RATIO_OF_POINT_4_X = 0.75;
    private static final double RATIO_OF_POINT_5_X = 1;
    /**
     * Stroke widths in pixels, passed straight to setStrokeWidth, so the current curve is drawn
     * thicker than the standard one.
     */
    private static final int LINE_WIDTH = 5;
    private static final int STANDARD_LINE_WIDTH = 3;
    @ColorInt
    private static final int STANDARD_COLOR = 0xffe8e6e9;
    private Paint mPaint;
    private Paint mNoDataPaint;
    private PathSmoother mBezierComputer;
    private Path mStandardPath;
    private Path mCurrentPath;
    /**
     * Scratch list shared by computeCurrentPath and computeStandardPath; each clears it before
     * adding its five points, so the two must not run interleaved.
     */
    private List<Point> mPoints;
    private DistrData mData;
    /**
     * The first non-null setData always assigns a new strategy, because mData is still null at
     * that point.
     */
    private LineStrategy mLineStrategy = new LargeValueStrategy();


    /**
     * Input for setData: value chooses the strategy and, for large differences, the direction of
     * the curve change.
     */
    public static class DistrData {

        /**
         * 当前数据与标准数据的差值。如果为负数，表示比标准数据低
         */
        public int value;
        /**
         * Stroke color of the current curve; the standard curve always uses STANDARD_COLOR.
         */
        @ColorInt
        public int color;
    }

    /**
     * 计算曲线上各个点的位置
     */
    public interface LineStrategy {
        /**
         * 计算第一个点的位置
         */
        int computeCurrentY1Ratio();

        /**
         * 计算第二个点的位置
         */
        int computeCurrentY2Ratio();

        /**
         * 计算第三个点的位置
         */
        int computeCurrentY3Ratio();

        /**
         * 计算第四个点的位置
         */
        int computeCurrentY4Ratio();

        /**
         * 计算第5个点的位置
         */
        int computeCurrentY5Ratio();

        /**
         * 计算标准曲线第一个点的位置
         */
        int computeStandardY1Ratio();
        /**
         * 计算标准曲线第二个点的位置
         */
        int computeStandardY2Ratio();
        /**
         * 计算标准曲线第3个点的位置
         */
        int computeStandardY3Ratio();
        /**
         * 计算标准曲线第四个点的位置
         */
        int computeStandardY4Ratio();
        /**
         * 计算标准曲线第5个点的位置
         */
        int computeStandardY5Ratio();
        /**
         * 开始动画
         */
        void startCompute();
    }

    /**
     * 差值绝对值不小于5时纵坐标的计算策略
     */
    public class LargeValueStrategy implements LineStrategy{
        /**
         * Until the first animation update, ratio 1 makes base + 1 * (1 - base) equal 1, placing
         * every current point on the bottom edge of the content area.
         */
        public double ratio = 1;
        public ValueAnimator animator;

        /**
         * Animates ratio from 0 to 0.5 in magnitude over 2000 ms; the sign comes from mData on
         * each update, so it follows whatever setData stored before starting the animator.
         */
        public LargeValueStrategy() {
            animator = ValueAnimator.ofFloat(0, 1);
            animator.setDuration(2000);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (mData != null) {
                        // Updates are ignored while mData is null, so clearing the data freezes
                        // ratio and stops invalidating.
                        ratio = (float)animation.getAnimatedValue() * 0.5;
                        // A positive difference gives a negative ratio, pulling points up (smaller
                        // y) into a taller peak; a negative one pushes them down into a flatter
                        // curve.
                        ratio = mData.value > 0 ? -ratio : ratio;
                        invalidate();
                    }
                }
            });
        }

        @Override
        public int computeCurrentY1Ratio() {
            // Each point interpolates from its standard fraction toward 1 (the bottom edge) by
            // ratio. Example with top padding 10 and content height 200: the middle point's
            // standard y is 10 + 200 * 0.45 = 100; at ratio -0.5 it becomes 10 + 200 * 0.175 = 45,
            // at ratio 0.5 it becomes 10 + 200 * 0.725 = 155.
            return (int) (getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) * (0.95 + ratio * (1 - 0.95)));
        }

        @Override
        public int computeCurrentY2Ratio() {
            return (int) (getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) * (0.82 + ratio * (1 - 0.82)));
        }

        @Override
        public int computeCurrentY3Ratio() {
            return (int) (getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) * (0.45 + ratio * (1 - 0.45)));
        }

        @Override
        public int computeCurrentY4Ratio() {
            return (int) (getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) * (0.82 + ratio * (1 - 0.82)));
        }

        @Override
        public int computeCurrentY5Ratio() {
            return (int) (getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) * (0.95 + ratio * (1 - 0.95)));
        }

        @Override
        public int computeStandardY1Ratio() {
            // The standard curve is a bell: ends at 0.95, quarter points at 0.82, peak at 0.45 of
            // the content height.
            return (int) (getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) * 0.95);
        }

        @Override
        public int computeStandardY2Ratio() {
            return (int) (getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) * 0.82);
        }

        @Override
        public int computeStandardY3Ratio() {
            return (int) (getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) * 0.45);
        }

        @Override
        public int computeStandardY4Ratio() {
            return (int) (getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) * 0.82);
        }

        @Override
        public int computeStandardY5Ratio() {
            return (int) (getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) * 0.95);
        }

        @Override
        public void startCompute() {
            animator.start();
        }
    }

    /**
     * 差值绝对值小于5时纵坐标的计算策略
     */
    public class SmallValueStrategy implements LineStrategy{
        /**
         * Runs from 0 to 1; at 0 the current curve matches the standard zigzag.
         */
        public Float progress = 0f;
        public ValueAnimator animator;

        /**
         * Unlike LargeValueStrategy, the update listener neither reads mData nor checks it for
         * null, so the sign of the difference has no effect here.
         */
        public SmallValueStrategy() {
            animator = ValueAnimator.ofFloat(0, 1);
            animator.setDuration(2000);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    progress = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }

        @Override
        public int computeCurrentY1Ratio() {
            // Odd-numbered points move from 0.55 down to 0.45 and even-numbered ones from 0.45 up
            // to 0.55, so at progress 0.5 all five sit at 0.5 (a flat line) and at 1 the zigzag is
            // mirrored.
            return (int) (getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) * (0.55 - 0.1 * progress));
        }

        @Override
        public int computeCurrentY2Ratio() {
            return (int) (getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) * (0.45 + 0.1 * progress));
        }

        @Override
        public int computeCurrentY3Ratio() {
            return (int) (getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) * (0.55 - 0.1 * progress));
        }

        @Override
        public int computeCurrentY4Ratio() {
            return (int) (getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) * (0.45 + 0.1 * progress));
        }

        @Override
        public int computeCurrentY5Ratio() {
            return (int) (getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) * (0.55 - 0.1 * progress));
        }

        @Override
        public int computeStandardY1Ratio() {
            // The standard curve for small differences is a shallow zigzag alternating between
            // 0.55 and 0.45 of the content height.
            return (int) (getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) * 0.55);
        }

        @Override
        public int computeStandardY2Ratio() {
            return (int) (getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) * 0.45);
        }

        @Override
        public int computeStandardY3Ratio() {
            return (int) (getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) * 0.55);
        }

        @Override
        public int computeStandardY4Ratio() {
            return (int) (getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) * 0.45);
        }

        @Override
        public int computeStandardY5Ratio() {
            return (int) (getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) * 0.55);
        }

        @Override
        public void startCompute() {
            animator.start();
        }
    }

    public NormalDistrView(Context context) {
        this(context, null);
    }

    public NormalDistrView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NormalDistrView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Creates all paints, paths and the point list once, so onDraw only resets and refills them.
     */
    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.STROKE);

        mNoDataPaint = new Paint();
        mNoDataPaint.setColor(Color.parseColor("#9A9A9A"));
        mNoDataPaint.setStyle(Paint.Style.FILL);
        mNoDataPaint.setAntiAlias(true);
        mNoDataPaint.setTextSize(NO_DATA_HEIGHT);

        mBezierComputer = new PathSmoother();
        mStandardPath = new Path();
        mCurrentPath = new Path();
        mPoints = new ArrayList<>();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (mData != null) {
            // Only the current path is rebuilt per frame, since it follows the animator; the
            // standard path is taken as built by the last onLayout.
            computeCurrentPath();
            mPaint.setStrokeWidth(STANDARD_LINE_WIDTH);
            mPaint.setColor(STANDARD_COLOR);
            canvas.drawPath(mStandardPath, mPaint);

            mPaint.setStrokeWidth(LINE_WIDTH);
            mPaint.setColor(mData.color);
            canvas.drawPath(mCurrentPath, mPaint);
        } else {
            // Centers the text horizontally by subtracting half its measured width; its baseline
            // sits NO_DATA_HEIGHT below the vertical midpoint of the content area.
            int width = (int) mNoDataPaint.measureText("--", 0, 2);
            canvas.drawText("--",
                    getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 - width / 2,
                    getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2 + NO_DATA_HEIGHT, mNoDataPaint);
        }
    }

    /**
     * Builds the standard path here because it depends on the view size and the chosen strategy,
     * both of which change only around a layout pass.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (mData != null) {
            computeStandardPath();
        }
    }

    /**
     * 计算当前曲线轨迹
     */
    private void computeCurrentPath() {
        // Resets the path before refilling so points from the previous frame are not appended.
        mCurrentPath.reset();
        mPoints.clear();
        mPoints.add(new Point((int) (getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) * RATIO_OF_POINT_1_X), mLineStrategy.computeCurrentY1Ratio()));
        mPoints.add(new Point((int) (getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) * RATIO_OF_POINT_2_X), mLineStrategy.computeCurrentY2Ratio()));
        mPoints.add(new Point((int) (getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) * RATIO_OF_POINT_3_X), mLineStrategy.computeCurrentY3Ratio()));
        mPoints.add(new Point((int) (getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) * RATIO_OF_POINT_4_X), mLineStrategy.computeCurrentY4Ratio()));
        mPoints.add(new Point((int) (getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) * RATIO_OF_POINT_5_X), mLineStrategy.computeCurrentY5Ratio()));
        // Hands the reset path and the five points to buildSmoothPath, which fills mCurrentPath
        // with the curve drawn by onDraw.
        mBezierComputer.buildSmoothPath(mCurrentPath, mPoints);
    }

    /**
     * 计算标准曲线轨迹
     */
    private void computeStandardPath() {
        // Reuses mPoints, so this must not run while computeCurrentPath is filling it.
        mStandardPath.reset();
        mPoints.clear();
        mPoints.add(new Point((int) (getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) * RATIO_OF_POINT_1_X), mLineStrategy.computeStandardY1Ratio()));
        mPoints.add(new Point((int) (getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) * RATIO_OF_POINT_2_X), mLineStrategy.computeStandardY2Ratio()));
        mPoints.add(new Point((int) (getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) * RATIO_OF_POINT_3_X), mLineStrategy.computeStandardY3Ratio()));
        mPoints.add(new Point((int) (getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) * RATIO_OF_POINT_4_X), mLineStrategy.computeStandardY4Ratio()));
        mPoints.add(new Point((int) (getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) * RATIO_OF_POINT_5_X), mLineStrategy.computeStandardY5Ratio()));
        mBezierComputer.buildSmoothPath(mStandardPath, mPoints);
    }

    /**
     * 设置数据
     * @param data 当前数据与标准数据的差异值
     */
    public void setData(DistrData data) {
        // A null argument clears the data and redraws the "--" placeholder, but keeps the current
        // strategy.
        if (data == null) {
            mData = data;
            invalidate();
            return;
        }

        if (mData != null) {
            // The XOR is true only when the old and new values fall on different sides of the
            // threshold: old 3 and new -7 switches to LargeValueStrategy, while old 6 and new 8
            // keeps the same strategy and just restarts it. A value of exactly 5 or -5 counts as
            // large.
            if (Math.abs(mData.value) < 5 ^ Math.abs(data.value) < 5) {
                if (Math.abs(data.value) < 5) {
                    mLineStrategy = new SmallValueStrategy();
                } else {
                    mLineStrategy = new LargeValueStrategy();
                }
                // A new strategy changes the standard curve's shape, so a layout pass is requested
                // to make onLayout rebuild mStandardPath.
                requestLayout();
            }
        } else {
            if (Math.abs(data.value) < 5) {
                mLineStrategy = new SmallValueStrategy();
            } else {
                mLineStrategy = new LargeValueStrategy();
            }
            requestLayout();
        }
        // mData is stored before the animator starts so LargeValueStrategy's update listener reads
        // the new value's sign.
        mData = data;
        mLineStrategy.startCompute();
    }
}
