/*
 * Draws a coloured bar whose width grows, over a two-second eased animation, to a fraction of its
 * parent's width, plus a title and a formatted money text. The constructor reads the title before
 * inflation so init can show it. setData stores the data and posts the colouring, text and
 * animation start so they run after layout, when the parent has a width for the update listener to
 * scale against.
 */
package com.aldator.timiclient.analysis.overview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldator.timiclient.R;

/**
 * 蚯蚓图
 */

public class EarthWormView extends LinearLayout {

    private String mTitle;

    private TextView mTitleTv;
    private TextView mMoneyTv;
    private View mLineView;

    private EarthWormData mData;

    private ValueAnimator mValueAnimator;

    public EarthWormView(Context context) {
        this(context, null);
    }

    public EarthWormView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EarthWormView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The title may be null when the attribute is absent.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EarthWormView, defStyleAttr, 0);
        mTitle = typedArray.getString(R.styleable.EarthWormView_emTitle);
        typedArray.recycle();

        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_earth_worm, this, true);

        mLineView = findViewById(R.id.view_em_line);
        mMoneyTv = (TextView) findViewById(R.id.tv_em_money);
        mTitleTv = (TextView) findViewById(R.id.tv_em_title);

        mTitleTv.setText(mTitle);

        // Animates a fraction from 0 to the target set in setData. Each frame sets the line's
        // width to the parent width times that fraction, e.g. 0.4 of a 500 px parent gives 200 px.
        mValueAnimator = ValueAnimator.ofFloat(0f, 1f);
        mValueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mValueAnimator.setDuration(2000);
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = mLineView.getLayoutParams();
                params.width = (int) (((ViewGroup) mLineView.getParent()).getWidth() * value);
                mLineView.setLayoutParams(params);
            }
        });
    }

    public void setData(EarthWormData data) {
        if (data == null) {
            return;
        }

        mData = data;

        // Deferred with post so the parent is laid out first. The runnable reads mData when it
        // runs, so the most recent data applies.
        post(new Runnable() {
            @Override
            public void run() {

                Drawable bgDrawable = mLineView.getBackground();
                // Without a GradientDrawable background the whole update is skipped, including the
                // money text.
                if (!(bgDrawable instanceof GradientDrawable)) {
                    return;
                }

                mMoneyTv.setText(String.format("%.2f", mData.money));

                GradientDrawable gDrawable = (GradientDrawable) bgDrawable;
                gDrawable.setColor(mData.color);

                // Negative values are clamped to 0, so the bar then stays at zero width.
                double value = (mData.value > 0) ? mData.value : 0d;
                mValueAnimator.setFloatValues(0f, (float) value);
                mValueAnimator.start();
            }
        });
    }

    public static class EarthWormData {
        public double value; // 当前值
        public double money; // 该消费的钱数
        public int color;

        public EarthWormData(@ColorInt int color, double value, double money) {
            this.color = color;
            this.value = value;
            this.money = money;
        }
    }
}
