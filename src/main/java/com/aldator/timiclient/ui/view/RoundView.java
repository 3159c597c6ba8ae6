/*
 * Draws a ring chart: a white outer band, a gray track, an optional centred percentage, and then
 * coloured arcs that split the swept angle into segments by each data entry's share of the total.
 * progress is an angle from 0 to 360. onDraw recomputes the shares with percent, asks
 * indexFromAngle for the last segment that progress reaches, and paints segments 0 up to it in the
 * matching color entries, so color needs an entry for each segment that can be reached.
 */
package com.aldator.timiclient.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.aldator.timiclient.R;

@SuppressLint("DrawAllocation")
public class RoundView extends View {
    private double[] data = new double[]{20};
    private int[] color = new int[]{Color.parseColor("#2828D5")};

    /**
     * 画笔对象
     */
    private Paint paint = new Paint();

    /**
     * 圆环的颜色
     */
    private int roundColor;

    /**
     * 中间百分比的颜色
     */
    private int textColor;

    /**
     * 圆环的宽度
     */
    private float roundWidth;

    /**
     * 中间百分比的字体
     */
    private float textSize;

    /**
     * 当前进度
     */
    private float progress;

    /**
     * 是否显示中间的进度
     */
    private boolean textIsDisplayable;

    /**
     * 实心或空心样式
     */
    private int style;

    public static final int STROKE = 1;
    public static final int FILL = 0;
    /**
     * Each data entry's share of the sum, refilled by percent on every draw; sweepAngle and
     * indexFromAngle read it.
     */
    private float[] percent;

    /**
     * Only the two-argument constructor reads styled attributes; this one leaves the colours and
     * sizes at zero and style at 0, which is FILL.
     */
    public RoundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();

        // 获取自己定义的属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundView);

        // 获取灰色
        roundColor = typedArray.getColor(R.styleable.RoundView_rvRoundColor, Color.parseColor("#EAE8E8"));
        textColor = typedArray.getColor(R.styleable.RoundView_rvTextColor, Color.GREEN);
        textSize = typedArray.getDimension(R.styleable.RoundView_rvTextSize, 15);
        roundWidth = typedArray.getDimension(R.styleable.RoundView_rvRoundWidth, 5);
        textIsDisplayable = typedArray.getBoolean(R.styleable.RoundView_rvTextIsDisplayable, false);
        style = typedArray.getInt(R.styleable.RoundView_rvStyle, STROKE);
        typedArray.recycle();
    }

    public RoundView(Context context) {
        super(context);
    }

    public int[] getColor() {
        return color;
    }

    public double[] getData() {
        return data;
    }

    public float getProgress() {
        return progress;
    }

    public int getRoundColor() {
        return roundColor;
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    /**
     * Returns the first segment whose end angle is at or past angle, or else the last index. With
     * shares {0.25, 0.75}, angle 60 is within 90 and gives 0, while 200 gives 1. percent must
     * already have run for the current data.
     */
    public int indexFromAngle(float angle) {

        int i = 1;
        while (i < data.length) {
            if (angle <= sweepAngle(i) * 360) {
                return i - 1;
            }
            i++;
        }
        if (i >= data.length) {
            return i - 1;
        }
        return i;
    }

    @Override
    public void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        int centre = this.getWidth() / 2; // 获取圆心的x坐标
        // For width 200 and roundWidth 5, centre is 100 and radius is (int) 96.5 = 96, so the
        // 7-pixel white band spans 92.5 to 99.5 and stays inside the view.
        int radius = (int) (centre - (roundWidth + 2) / 2); // 圆环的半径

        /*********白色底色**********/
        paint.setColor(Color.parseColor("#FFFFFF"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth + 2);
        paint.setAntiAlias(true);
        canvas.drawCircle(centre, centre, radius, paint);

        /*******灰色底圈*******/
        paint.setColor(roundColor);
        paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
        canvas.drawCircle(centre, centre, radius - 2, paint);

        /****百分比文字*******/
        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD); // 设置字体
        // 180 degrees gives 50; anything under 3.6 degrees truncates to 0, which hides the text
        // below.
        int percent = (int) ((progress / (float) 360) * 100); // 中间的进度百分比，先转换成float在进行除法运算，不然都为0

        if (textIsDisplayable && percent != 0 && style == STROKE) {
            float textWidth = paint.measureText(percent + "%"); // 测量字体宽度，我们需要根据字体的宽度设置在圆环中间
            canvas.drawText(percent + "%", centre - textWidth / 2, centre + textSize / 2, paint); // 画出进度百分比
        }

        paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
        RectF oval = new RectF(centre - radius + 2, centre - radius + 2, centre
                + radius - 2, centre + radius - 2); // 用于定义的圆弧的形状和大小的界限
        percent(data);
        int index = indexFromAngle(progress);

        switch (style) {
            case FILL:
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                for (int i = 0; i <= index; i++) {
                    paint.setColor(color[i]);
                    // Each sector runs from its start angle to progress, and later sectors cover
                    // earlier ones. With shares {0.25, 0.75} and progress 200, color[0] shows from
                    // 0 to 90 and color[1] from 90 to 200.
                    canvas.drawArc(oval, sweepAngle(i) * 360, progress - sweepAngle(i) * 360, true, paint);
                }
                break;
            case STROKE:
                paint.setStyle(Paint.Style.STROKE);
                paint.setAntiAlias(true);
                for (int i = 0; i <= index; i++) {
                    paint.setColor(color[i]);
                    // Same layering, with each start shifted by 90 so the ring begins at the
                    // bottom, because Canvas angle 0 points right and angles grow clockwise.
                    canvas.drawArc(oval, 360.0f * sweepAngle(i) + 90, progress - 360 * sweepAngle(i), false, paint); // 根据进度画圆弧
                }
                break;
        }
    }

    /**
     * data {1, 3} gives {0.25, 0.75}; an all-zero array makes every share 0/0, which is NaN.
     */
    public void percent(double[] data) {
        percent = new float[data.length];
        float sum = sum(data);
        for (int i = 0; i < data.length; i++) {
            percent[i] = (float) data[i] / sum;
            Log.i("tag", percent[i] + "  ");
        }
    }

    public void setColor(int[] color) {
        if (color == null || color.length <= 0) {
            this.color = new int[]{Color.parseColor("#EAE8E8")};
        } else {
            this.color = color;
        }
    }

    public void setData(double[] data) {
        if (data == null || data.length <= 0) {
            this.data = new double[]{1};
        } else {
            this.data = data;
        }
    }

    /**
     * Negative values throw, values over 360 become 360, and postInvalidate queues a redraw, so
     * this may be called off the UI thread.
     */
    public synchronized void setProgress(float progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        if (progress > 360) {
            progress = 360;
        }
        if (progress <= 360) {
            this.progress = progress;
            this.postInvalidate();
        }
    }

    public void setRoundColor(int roundColor) {
        this.roundColor = roundColor;
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

    public float sum(double[] data) {
        float sum = 0;
        for (int i = 0; i < data.length; i++) {
            sum += data[i];
        }
        return sum;
    }

    /**
     * Fraction of the ring before segment index starts: sweepAngle(0) is 0 and sweepAngle(1) is
     * the first share.
     */
    public float sweepAngle(int index) {
        float sweepAngle = 0;
        for (int i = 0; i < index; i++) {
            sweepAngle += percent[i];
        }
        return sweepAngle;
    }
}
