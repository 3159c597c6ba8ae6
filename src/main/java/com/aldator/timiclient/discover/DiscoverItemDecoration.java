/*
 * Draws thin separator lines between the children of a RecyclerView and reserves room for them.
 * getItemOffsets adds mLineWidth pixels below each child in VERTICAL mode, or to its right in
 * HORIZONTAL mode. onDraw then draws one line per visible child at that edge, using a Paint whose
 * colour and stroke width the setters keep in step with the fields. The constructor applies the
 * defaults: a light grey colour and a width of one dp converted to pixels.
 */
package com.aldator.timiclient.discover;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aldator.timiclient.utils.CommonUtils;

public class DiscoverItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * The only two orientation values setOrientation accepts.
     */
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private Paint mPaint;
    private int mOrientation;
    private int mColor;
    private int mLineWidth;

    /**
     * The orientation is checked first, so an invalid value throws before any colour or width is
     * set.
     */
    public DiscoverItemDecoration(int orientation) {
        mPaint = new Paint();
        setOrientation(orientation);
        setDecorationColor(Color.parseColor("#E8E8E8"));
        setDecorationWidth(CommonUtils.dp2px(1.0F));
    }

    /**
     * Any value other than HORIZONTAL or VERTICAL throws IllegalArgumentException.
     */
    public void setOrientation(int orientation) {
        if (orientation != VERTICAL && orientation != HORIZONTAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        mOrientation = orientation;
    }

    public void setDecorationColor(int color) {
        this.mColor = color;
        mPaint.setColor(color);
    }

    /**
     * The same pixel value sets both the stroke thickness and the gap reserved by getItemOffsets.
     */
    public void setDecorationWidth(int w){
        this.mLineWidth = w;
        mPaint.setStrokeWidth(w);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }

    }

    /**
     * Draws a horizontal line across the list's content width, from the left padding to the width
     * minus the right padding, once for each attached child.
     */
    public void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView v = new RecyclerView(parent.getContext());
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            // The line sits at the child's bottom edge plus its bottom margin, which is the top of
            // the gap reserved by getItemOffsets.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top ;
            c.drawLine(left, top, right, bottom, mPaint);
        }
    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {

        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            // The mirror of drawVertical: a vertical line at each child's right edge plus its
            // right margin, running between the top and bottom padding.
            final int left = child.getRight() + params.rightMargin;
            final int right = left;
            c.drawLine(left, top, right, bottom, mPaint);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == VERTICAL) {
            // VERTICAL reserves space under each item, and HORIZONTAL reserves space to the right
            // of it.
            outRect.set(0, 0, 0, mLineWidth);
        } else {
            outRect.set(0, 0, mLineWidth, 0);
        }

    }
}
