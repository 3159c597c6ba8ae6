package com.aldator.timiclient.categoryDetail;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;

import com.aldator.timiclient.utils.CommonUtils;

public class CateDetailDecoration extends RecyclerView.ItemDecoration {

    public Paint mPaint;
    private static final float LINE_X = CommonUtils.dp2px(105f);

    public CateDetailDecoration() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(2);
        mPaint.setColor(0xFFEBEBEB);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // It is drawn in onDraw, so the rows paint over it, and it stays at fixed coordinates
        // while they scroll.
        c.drawLine(LINE_X, parent.getPaddingTop(),
                LINE_X, parent.getHeight()-parent.getPaddingBottom(), mPaint);
    }
}
