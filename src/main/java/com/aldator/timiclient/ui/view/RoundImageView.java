/*
 * Clips an ImageView's drawing to a rounded rectangle the size of the view. onLayout keeps the
 * rectangle at the view's bounds. onDraw paints the rectangle into one layer, then draws the image
 * into a second layer whose paint uses SRC_IN. When that layer is composited, only the image
 * pixels over the rectangle remain.
 */
package com.aldator.timiclient.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角ImageView
 */

public class RoundImageView extends ImageView {
    //圆角矩形的范围
    private final RectF mRoundRect = new RectF();
    private float mRectRadian = 3f;
    private final Paint mMaskPaint = new Paint();
    private final Paint mZonePaint = new Paint();

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mMaskPaint.setAntiAlias(true);
        mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        mZonePaint.setAntiAlias(true);

        float density = getResources().getDisplayMetrics().density;
        // The starting radius of 3 is in dp and is scaled to pixels here, so a density of 2 gives
        // 6 px.
        mRectRadian *= density;
    }

    @Override public void onDraw(Canvas canvas) {
        final RectF roundRect = mRoundRect;
        //新开一个图层，用来绘制圆角矩形
        canvas.saveLayer(roundRect, mZonePaint, Canvas.ALL_SAVE_FLAG);
        //绘制圆角矩形
        canvas.drawRoundRect(roundRect, mRectRadian, mRectRadian, mZonePaint);
        //新开一个图层，用来绘制彩色图像
        canvas.saveLayer(roundRect, mMaskPaint, Canvas.ALL_SAVE_FLAG);
        // The image is drawn into the masked layer rather than straight onto the canvas.
        super.onDraw(canvas);
        //还原最后一次saveLayer
        canvas.restore();
    }

    @Override public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int w = getWidth();
        int h = getHeight();

        // The rectangle starts at 0, 0 because drawing happens in the view's local coordinates.
        // Before the first layout it stays empty.
        mRoundRect.set(0, 0, w, h);
    }
}
