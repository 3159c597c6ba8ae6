/*
 * Draws a ring-shaped progress indicator. A full grey disc is drawn, then the progress arc over
 * it, then a white disc inset by mRingWidth so only a band of the arc shows. setProgress creates
 * mShape, which setColor and onDraw both use, so setProgress must be called before either.
 */
package com.aldator.timiclient.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.ArcShape;
import android.util.AttributeSet;
import android.view.View;

public class CircleView extends View {

    private ShapeDrawable mShapeBg = new ShapeDrawable(new ArcShape(0f, 360f));
    private ShapeDrawable mShape;
    private ShapeDrawable mShapeInner;
    private int mColor;
    private int mRingWidth;

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Background track and inner cover colours are fixed; only the arc colour is settable.
        mShapeBg.getPaint().setColor(0xffe8e6e9);
        mShapeInner = new ShapeDrawable(new ArcShape(0f, 360f));
        mShapeInner.getPaint().setColor(0xffffffff);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mShapeBg.setBounds(0, 0, getWidth(), getHeight());
        mShapeBg.draw(canvas);
        mShape.setBounds(0, 0, getWidth(), getHeight());
        mShape.draw(canvas);
        mShapeInner.setBounds(mRingWidth, mRingWidth, getWidth() - mRingWidth, getHeight() - mRingWidth);
        mShapeInner.draw(canvas);
    }

    public void setColor(int color) {
        mColor = color;
        mShape.getPaint().setColor(color);
    }

    public void setRingWidth(int width) {
        mRingWidth = width;
    }

    public void setProgress(double progress) {
        setProgress(0, progress);
    }

    /**
     * Takes fractions of a full turn. Subtracting 90 moves the start from ArcShape's 3 o'clock
     * zero to 12 o'clock. Example: 0.25 to 0.5 gives ArcShape(0, 90), a quarter arc from 3 to 6
     * o'clock.
     */
    public void setProgress(double start, double end) {
        float startDegree = (float) (start * 360d);
        float endDegree = (float) (end * 360d);
        ArcShape shape = new ArcShape(startDegree - 90, endDegree - startDegree);
        mShape = new ShapeDrawable(shape);
        // Reapplies mColor because the arc drawable was just replaced with a new paint.
        setColor(mColor);
    }
}
