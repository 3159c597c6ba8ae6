/*
 * Draws a progress bar as two rectangles with optional rounded corners. The first is filled and
 * sized to the progress fraction, and the second is a stroked outline across the full view.
 * Setting the colours, the progress or the corner radius each triggers a redraw.
 */
package com.aldator.timiclient.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.AttributeSet;
import android.view.View;

import com.lanbelio.algorithm.MathUtils;

public class RoundBar extends View {
    private ShapeDrawable mShape;
    private ShapeDrawable mShapeBg;
    private double mProgress;
    public RoundBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mShape = new ShapeDrawable(new RectShape());
        mShape.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        mShapeBg = new ShapeDrawable(new RectShape());
        mShapeBg.getPaint().setStyle(Paint.Style.STROKE);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The fill is drawn first and the outline over it. Progress 0.5 on a view 200 px wide
        // fills from 0 to 100 px.
        mShape.setBounds(0, 0, (int)(getWidth() * mProgress), getHeight());
        mShape.draw(canvas);
        mShapeBg.setBounds(0, 0, getWidth(), getHeight());
        mShapeBg.draw(canvas);
    }

    @Override
    public void setBackgroundColor(int color) {
        // This colours only the outline paint, not the view's own background.
        mShapeBg.getPaint().setColor(color);
        invalidate();
    }

    public void setColor(int color) {
        mShape.getPaint().setColor(color);
        invalidate();
    }

    public void setColor(int color, int bgColor) {
        mShape.getPaint().setColor(color);
        mShapeBg.getPaint().setColor(bgColor);
        invalidate();
    }

    public void setProgress(double progress) {
        // The value is passed through MathUtils.between with bounds 0 and 1 before onDraw
        // multiplies the width by it.
        mProgress = MathUtils.between(0.0, progress, 1d);
        invalidate();
    }

    public void setRound(int round) {
        // Both paints share the radius, so the corners of the fill and the outline match.
        mShape.getPaint().setPathEffect(new CornerPathEffect(round));
        mShapeBg.getPaint().setPathEffect(new CornerPathEffect(round));
        invalidate();
    }
}
