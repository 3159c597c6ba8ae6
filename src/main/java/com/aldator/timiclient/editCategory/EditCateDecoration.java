/*
 * Draws a 1dp light gray divider under each list row: getItemOffsets reserves a gap below every
 * item, and onDraw fills that same gap for each visible child.
 */
package com.aldator.timiclient.editCategory;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aldator.timiclient.utils.CommonUtils;

public class EditCateDecoration extends RecyclerView.ItemDecoration {

    /**
     * getItemOffsets and onDraw both use this value, so the painted strip matches the reserved
     * space exactly.
     */
    private static final int DERCORATION_HEIGHT = CommonUtils.dp2px(1);
    private Paint mPaint;
    /**
     * Reused on every draw rather than allocating a new rect for each child on each frame.
     */
    private RectF mDrawRectF = new RectF(0, 0, 0, 0);

    public EditCateDecoration() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.parseColor("#EFEFEF"));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, DERCORATION_HEIGHT);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; ++i){
            View childView = parent.getChildAt(i);
            // Spans the child's full width from its bottom edge down through the reserved gap.
            mDrawRectF.set(childView.getLeft(), childView.getBottom(), childView.getRight(), childView.getBottom()+DERCORATION_HEIGHT);
            c.drawRect(mDrawRectF, mPaint);
        }
    }
}
