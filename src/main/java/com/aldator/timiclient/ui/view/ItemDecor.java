/*
 * Draws a 1dp divider in the common_delimiter color under each visible RecyclerView item.
 * getItemOffsets reserves a gap of the stroke width below every item, and onDrawOver paints a
 * full-width line centered in that gap on top of the items.
 */
package com.aldator.timiclient.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanbelio.android.DensityUtils;
import com.aldator.timiclient.R;

/**
 * 分割线
 */
public class ItemDecor extends RecyclerView.ItemDecoration {

    private Paint mPaint;
    private Context mContext;
    /**
     * In dp; converted to pixels once in the constructor.
     */
    private static final int S_WIDTH = 1;

    public ItemDecor(Context context) {
        mContext = context;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        // The stroke width is both the line thickness and the reserved gap; at density 3 it is
        // 3px.
        mPaint.setStrokeWidth(DensityUtils.dp2px(S_WIDTH));
        Resources resource = mContext.getResources();
        mPaint.setColor(ResourcesCompat.getColor(resource, R.color.common_delimiter, null));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // set overwrites whatever super produced and reserves space only at the bottom. The cast
        // truncates fractional pixels.
        outRect.set(0, 0, 0, (int) mPaint.getStrokeWidth());
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            // The line is centered in the gap: a bottom of 100, no margin and a 3px stroke give y
            // = 101.5, covering 100 to 103.
            float y = view.getBottom() + params.bottomMargin + mPaint.getStrokeWidth() / 2;
            c.drawLine(0, y, parent.getWidth(), y, mPaint);
        }
    }
}
