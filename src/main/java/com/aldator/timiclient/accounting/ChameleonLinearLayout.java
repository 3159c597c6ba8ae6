/*
 * A LinearLayout that changes its background colour with a sweep: a rectangle of the new colour
 * slides in from the left over 200ms, and then that colour is set as the real background.
 */
package com.aldator.timiclient.accounting;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ChameleonLinearLayout extends LinearLayout {

    private Paint mPaint;
    private RectF mRectF;
    private ValueAnimator mValueAnimator;
    private int drawProgress = 100;
    private int mColor;

    public ChameleonLinearLayout(Context context) {
        this(context, null);
    }

    public ChameleonLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChameleonLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context) {
        mPaint = new Paint();
        mPaint.setAntiAlias(false);
        mPaint.setStyle(Paint.Style.FILL);

        mRectF = new RectF();
        post(new Runnable() {
            @Override
            public void run() {
                // Posted so the rectangle gets its size after layout, when width and height are
                // known; nothing here updates it if the view later resizes.
                mRectF.set(0, 0, getWidth(), getHeight());
            }
        });

        mValueAnimator = ValueAnimator.ofInt(0, 100);
        mValueAnimator.setDuration(200);
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                drawProgress = (int) animation.getAnimatedValue();
                invalidate();
                if (drawProgress == 100) {
                    setBackgroundColor(mColor);
                }
            }
        });
    }

    public void changeBgColorTo(int color) {
        // If a sweep is running, end() jumps it to 100, and the update listener commits the
        // previous colour as the background before mColor is replaced.
        if (mValueAnimator.isStarted()) {
            drawProgress = 0;
            mValueAnimator.end();
        }
        mColor = color;
        mPaint.setColor(color);
        mValueAnimator.start();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (drawProgress < 100) {
            // The offset is the part still hidden: at progress 25 on a 400px-wide view, the
            // rectangle is shifted 300px left, so its left 100px shows.
            float width = (((float)(100-drawProgress))/100)*getWidth();

            canvas.save();
            canvas.translate(-width, 0);
            canvas.drawRect(mRectF, mPaint);
            canvas.restore();
        }

        super.onDraw(canvas);
    }
}
