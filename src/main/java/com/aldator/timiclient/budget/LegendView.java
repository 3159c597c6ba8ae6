/*
 * Shows one legend entry: a filled circle of a chosen color beside a text label. The constructor
 * inflates the layout into this frame and binds the image and text children. setColor draws the
 * circle into a bitmap sized to the image view, retrying until that view has been measured.
 */
package com.aldator.timiclient.budget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aldator.timiclient.R;

public class LegendView extends FrameLayout {
    @BindView(R.id.iv)
    public ImageView mIv;
    @BindView(R.id.tv)
    public TextView mTv;

    public LegendView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        LayoutInflater.from(context).inflate(R.layout.view_legend, this, true);
        ButterKnife.bind(this);
    }

    public void setColor(final int color) {
        int width = this.mIv.getWidth();
        int height = this.mIv.getHeight();
        // Before layout the image view reports zero size, and Bitmap.createBitmap rejects a zero
        // dimension. So the call reposts itself every 100 ms, with no limit, until both sizes are
        // positive.
        if (width == 0 || height == 0) {
            // not measured yet, try again shortly
            this.mIv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LegendView.this.setColor(color);
                }
            }, 100L);
            return;
        }
        Bitmap createBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Flag 1 is Paint.ANTI_ALIAS_FLAG, which smooths the circle's edge.
        Paint paint = new Paint(1);
        paint.setColor(color);
        Canvas canvas = new Canvas(createBitmap);
        ImageView imageView = this.mIv;
        // The radius is half the width, so on a non-square view such as 40x30 a circle of radius
        // 20 centred at (20,15) is clipped at the top and bottom.
        canvas.drawCircle(imageView.getWidth() / 2, this.mIv.getHeight() / 2, this.mIv.getWidth() / 2, paint);
        this.mIv.setImageBitmap(createBitmap);
    }

    public void setText(String str) {
        this.mTv.setText(str);
    }
}
