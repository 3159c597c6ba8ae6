/*
 * An animated fill gauge that draws a grey box and, above its bottom edge, a slice of one of five
 * water bitmaps whose height follows a requested fraction. changeScale starts a 5 ms TimerTask
 * that moves waterHeight by 3 px per tick toward height times the fraction, calling refreshView
 * each time. refreshView sets the src slice and the dst rectangle and posts an invalidate from the
 * timer thread. onDraw then picks the bitmap by fill level. onMeasure supplies height and width,
 * and until then height defaults to 600.
 */
package com.aldator.timiclient.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.aldator.timiclient.R;

import app.common.stats.StatisticsConfig;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint({"HandlerLeak", "DrawAllocation"})
public class WaterImage extends View {

    private Paint paint;
    private Bitmap[] bitmaps;
    private int height = 600;
    private int width = 300;
    // The level now drawn, in px from the bottom, while waterH holds the level being moved toward.
    private int waterHeight = 0;
    // The width in px of the first water bitmap, which bounds the horizontal slide of the src
    // slice.
    private int left;
    private Paint mBPaint;
    private RectF rectF;
    private int x1;
    private int x2;
    private int dx;

    private Rect src;
    private Rect dst;
    private Paint textP;
    public Timer timer = new Timer();
    public int i = 0;
    private int waterH;
    private int gapPx;
    private double scale;
    private TimerTask task;


    public WaterImage(Context context) {
        this(context, null);
        initBitmap(context);
    }


    public WaterImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initBitmap(context);
    }

    public WaterImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBitmap(context);
    }

    // Picks the bitmap by fill level. With height 600: above 540 gives 4, above 480 gives 3, above
    // 360 gives 2, above 240 gives 1, and otherwise 0. A scale of exactly 1 always gives 4.
    private int changeBitmap() {
        if (scale == 1 || waterHeight > (height * 4.5) / 5) {
            return 4;
        } else if (waterHeight > (height * 4) / 5) {
            return 3;
        } else if (waterHeight > (height * 3) / 5) {
            return 2;
        } else if (waterHeight > (height * 2) / 5) {
            return 1;
        }
        return 0;

    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = StatisticsConfig.scaleFactor;
        // Adding 0.5 before truncating rounds to the nearest pixel: 200 dp at a factor of 2.0
        // gives 400.5, which becomes 400. The context argument is not used.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = StatisticsConfig.scaleFactor;
        return (int) (pxValue / scale + 0.5f);
    }

    // The timer becomes null afterwards, so changeScale must not be called again on this view.
    public void cancel() {
        timer.cancel();
        timer = null;
    }

    public void changeScale(final double value) {
        scale = value;
        if (value <= 0) {
            scale = 0;
        }
        // Cancelling the task in flight keeps two tasks from stepping waterHeight at the same
        // time.
        if (task != null) {
            task.cancel();
        }
        timer.schedule(task = new TimerTask() {
            @Override
            public void run() {
                waterH = (int) (height * value);
                if (value <= 0) {
                    waterH = 0;
                }
                // The tolerance of 2 px matches the 3 px step, so the level always settles. With
                // height 600 and value 0.3345, waterH is 200, and stepping up from 0 stops at 198.
                if (waterH == waterHeight || waterH == waterHeight + 1 || waterH == waterHeight + 2) {
                    // stops this task; the outer timer is left running
                    cancel();
                    timer.purge();
                    // Once settled, the src slice is slid across the bitmap with a sleep of 4 ms
                    // per step on the timer thread. This local i shadows the field i.
                    for (int i = 0; i <= left - width / 4; i++) {
                        refreshView(i, waterH);
                        try {
                            Thread.sleep(4);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (waterH < waterHeight) {
                    // The field i counts the animation frames, and waterHeight is moved before the
                    // call, which writes it again from progress.
                    refreshView(i++, waterHeight -= 3);
                } else if (waterH > waterHeight) {
                    refreshView(i++, waterHeight += 3);
                }
            }
        }, 0, 5);
    }

    public void initBitmap(Context context) {
        bitmaps = new Bitmap[5];
        Resources r = getResources();
        bitmaps[0] = decodeRaw(r, R.raw.water_1);
        bitmaps[1] = decodeRaw(r, R.raw.water_2);
        bitmaps[2] = decodeRaw(r, R.raw.water_3);
        bitmaps[3] = decodeRaw(r, R.raw.water_4);
        bitmaps[4] = decodeRaw(r, R.raw.water_5);

        left = bitmaps[0].getWidth();
        width = dip2px(context, 200.0f);
        gapPx = dip2px(context, 7.0f);
        src = new Rect(0, 0, width / 4, 200);
        dst = new Rect(0, height - waterHeight, width - dx, height);

        mBPaint = new Paint();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.FILL);

        mBPaint.setColor(Color.parseColor("#4C4C4C"));
        mBPaint.setStyle(Paint.Style.FILL);
        mBPaint.setAntiAlias(true);

        rectF = new RectF();

        x1 = width + 20;
        x2 = width + 30;
        dx = -40;
        textP = new Paint();
        textP.setAntiAlias(true);
        textP.setTextSize(20);
        textP.setColor(Color.GRAY);
    }

    // The stream is closed in finally even when decoding throws.
    private static Bitmap decodeRaw(Resources r, int id) {
        InputStream in = new BufferedInputStream(r.openRawResource(id));
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The grey box is width + 30 wide, which fills the measured width because onMeasure
        // subtracts 30.
        rectF.set(2, 2, width + 30, height - 2);
        canvas.drawRect(rectF, mBPaint);
        int index = this.changeBitmap();
        canvas.drawBitmap(bitmaps[index], src, dst, null);
        paint.setColor(Color.RED);
        index = this.changeBitmap();
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The 30 px kept back here is added back by the background rect in onDraw.
        width = MeasureSpec.getSize(widthMeasureSpec) - 30;
        height = MeasureSpec.getSize(heightMeasureSpec);
    }

    /**
     * 更新几个矩形
     */
    public void refreshView(int index, float progress) {
        //根据index和progress选择对应图片显示对应的部分
        if (waterH == waterHeight) {
            // The slice is width / 4 px wide and ends index px before the bitmap's right edge.
            // With left 800 and width 400, index 0 gives 700..800 and index 700 gives 0..100. Past
            // that point it resets to the first columns.
            if (left - width / 4 - index < 0) {
                src.set(0, 0, width / 4, 200);
            } else {
                src.set(left - width / 4 - index, 0, left - index, 200);
            }
        }

        waterHeight = (int) progress;
        if (height == waterHeight) {
            // A full level pushes the top 70 px above the view, and an empty one makes dst
            // zero-high. Otherwise the top sits 20 px above the water line.
            dst.set(0, -70, width - dx, height);
        } else if (waterHeight == 0) {
            dst.set(0, height, width - dx, height);
        } else {
            dst.set(0, height - waterHeight - 20, width - dx, height);
        }

        // The clamped scale overrides the level-based rectangle at the two ends.
        if (scale == 1) {
            dst.set(0, -70, width - dx, height);
        } else if (scale<=0){
            dst.set(0, height, width - dx, height);
        }
        // postInvalidate is used because this runs on the timer thread, not the UI thread.
        postInvalidate();
    }
}
