/*
 * Draws a light-grey vertical line under the RecyclerView's items to form a timeline. The line
 * runs from the top of the list to the vertical centre of the last visible child, at the
 * horizontal centre of the first child. onDraw paints before the children, so the line sits behind
 * them.
 */
package com.aldator.timiclient.timeline;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class TimeLineDecoration extends RecyclerView.ItemDecoration {
    public Paint mPaint;

    public TimeLineDecoration() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(2);
        mPaint.setColor(0xffeeeeee);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // Nothing is drawn when no children are attached. With a first child spanning 100 to 200,
        // the line is drawn at x 150.
        if (parent.getChildCount() > 0) {
            View first = parent.getChildAt(0);
            View last = parent.getChildAt(parent.getChildCount() - 1);
            int x = (first.getLeft() + first.getRight()) / 2;
            int y = (last.getTop() + last.getBottom()) / 2;
            c.drawLine(x, 0, x, y, mPaint);
        }
    }
}
