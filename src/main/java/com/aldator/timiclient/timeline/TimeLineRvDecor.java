/*
 * Wraps a scrolling child so that pulling down past its top moves this whole layout down by up to
 * 400 pixels, draws a grey line in the exposed gap, and springs back on release. It accepts every
 * nested scroll. Downward scroll the child leaves unconsumed moves this view's scrollY below 0,
 * capped at -400. While the view is pulled, onNestedPreScroll takes upward scrolls first, so the
 * child scrolls again only after the view is back at 0. onStopNestedScroll starts a scroller
 * animation to 0, which computeScroll plays frame by frame. Every scrollTo, including those from
 * scrollBy and the animation, reports the pull depth to OnPullListener as a ratio.
 */
package com.aldator.timiclient.timeline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.NestedScrollingParentHelper;
import android.support.v4.widget.ScrollerCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;

public class TimeLineRvDecor extends FrameLayout implements NestedScrollingParent {
    public TimeLineRvDecor(Context context) {
        this(context, null);
    }

    public TimeLineRvDecor(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeLineRvDecor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The pull limit in pixels; scrollTo divides by the same 400 to turn the depth into a 0 to 1
     * ratio.
     */
    private static final int MAX_SCROLL = 400;
    private Paint mPaint;
    private NestedScrollingParentHelper parentHelper;
    private ScrollerCompat mScroller;
    private OnPullListener mOnPullListener;

    public void setOnPullListener(OnPullListener listener) {
        mOnPullListener = listener;
    }

    private void init() {
        parentHelper = new NestedScrollingParentHelper(this);
        mScroller = ScrollerCompat.create(getContext(), new AccelerateInterpolator());
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(2);
        mPaint.setColor(0xffeeeeee);
        // Without this the layout skips onDraw, and the line in the pulled-open gap would not be
        // painted.
        setWillNotDraw(false);
    }

    private void smoothScrollTo(int endX, int endY) {
        int startX = getScrollX();
        int startY = getScrollY();
        int dx = endX - startX;
        int dy = endY - startY;
        // Uses the scroller's default duration with the accelerating interpolator, so the
        // spring-back starts slowly and ends fast.
        mScroller.startScroll(startX, startY, dx, dy);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Each frame moves to the scroller's current position and asks for another frame until the
        // animation reports it is finished.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        float curY = getScrollY();
        // only an upward scroll while pulled down is consumed here
        if (curY >= 0 || dy <= 0) return;
        int scrollY = dy;
        // With curY -100 and dy 30 the view takes all 30 and ends at -70. With dy 150 it takes
        // only 100 and stops at 0, leaving 50 for the child to scroll.
        int leftScroll = (int) -curY;
        if (leftScroll >= Math.abs(dy)) {
            consumed[1] = scrollY;
        } else {
            consumed[1] = leftScroll;
            scrollY = leftScroll;
        }
        scrollBy(0, scrollY);
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {

        float curY = getScrollY();

        if (dyUnconsumed < 0) {
            int scroll = dyUnconsumed;
            // Clamps the pull at -MAX_SCROLL: at curY -350, dyUnconsumed -80 is cut to -50, so the
            // view lands on -400.
            if (curY + scroll < -MAX_SCROLL) scroll = (int) (-MAX_SCROLL - curY);

            scrollBy(0, scroll);
        }

    }

    @Override
    public void onStopNestedScroll(View target) {
        float curY = getScrollY();
        // Only a pulled-down view animates back; parentHelper is told the scroll stopped either
        // way.
        if (curY < 0) smoothScrollTo(0, 0);
        parentHelper.onStopNestedScroll(target);
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        // Returning false leaves flings entirely to the child.
        return false;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public int getNestedScrollAxes() {
        return parentHelper.getNestedScrollAxes();
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Accepts nested scrolls on every axis from any child, although only vertical movement is
        // handled.
        return true;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int nestedScrollAxes) {
        parentHelper.onNestedScrollAccepted(child, target, nestedScrollAxes);
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        float x = (getLeft() + getRight()) / 2;
        // The line spans content y -400 to 0, the area above the child, which is visible only
        // while scrollY is negative.
        c.drawLine(x, -MAX_SCROLL, x, 0, mPaint);
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
        // Reports only positions at or above rest, so y -200 gives 0.5 and reaching 0 gives 0,
        // letting the listener follow both the pull and the return.
        if (mOnPullListener != null && y <= 0) mOnPullListener.onPull(Math.abs(y) / 400f);
    }

    public interface OnPullListener {
        void onPull(float ratio);
    }
}
