/*
 * Draws one light gray vertical line at a fixed 105 dp from the left edge behind the list's rows,
 * running from the top padding to the bottom padding so it forms the timeline's track.
 */
package com.aldator.timiclient.dailyBill;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;

import com.aldator.timiclient.utils.CommonUtils;

public class DailyBillDecoration extends RecyclerView.ItemDecoration {
    private static final float LINE_X = CommonUtils.dp2px(105);

    public Paint mPaint;
    public DailyBillDecoration() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(2f);
        mPaint.setColor(0xFFEBEBEB);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        float top = parent.getPaddingTop();
        float bottom = parent.getHeight() - parent.getPaddingBottom();
        // ItemDecoration.onDraw runs before the children draw, so the rows paint over the line.
        c.drawLine(LINE_X,top,LINE_X,bottom, mPaint);
    }

}
