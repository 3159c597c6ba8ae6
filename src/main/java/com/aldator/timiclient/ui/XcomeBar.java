/*
 * A progress bar with a text tip above it, a cursor, and a text tip below, inflated from view_bar
 * and bound in the constructor. set turns min, cur and max into a fraction. It positions the top
 * tip and the cursor in posted runnables, which run after layout once getWidth() is known. The
 * fill is set at once through the level of the background's ClipDrawable.
 */
package com.aldator.timiclient.ui;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanbelio.algorithm.MathUtils;
import com.lanbelio.android.DensityUtils;
import com.aldator.timiclient.R;

public class XcomeBar extends FrameLayout{
    @BindView(R.id.tv_top)
    public TextView mTopTv;
    @BindView(R.id.view_top_cursor)
    public View mTopCursorView;
    @BindView(R.id.view_outer)
    public View mOuterView;
    @BindView(R.id.tv_bottom)
    public TextView mBottomTv;

    public XcomeBar(Context context) {
        this(context, null);
    }

    public XcomeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_bar, this);
        ButterKnife.bind(this);
    }

    public void set(int min, int cur, int max){
        // Example: min 0, cur 25 and max 100 give progress 0.25, and the ClipDrawable level below
        // becomes 2500 of 10000.
        final double progress = (double)(cur - min) / (max - min);
        // The tip is centred on the progress point. With a width of 400 and a tip width of 80, 400
        // × 0.25 − 40 = 60 is passed to between with 0 and 400 − 80 as bounds.
        mTopTv.post(new Runnable() {
            @Override
            public void run() {
               ((ViewGroup.MarginLayoutParams)mTopTv.getLayoutParams()).leftMargin = MathUtils.between(0d, (double)XcomeBar.this.getWidth() * progress - mTopTv.getWidth() / 2, XcomeBar.this.getWidth() - (double)mTopTv.getWidth()).intValue();
                mTopTv.requestLayout();
            }
        });


        mTopCursorView.post(new Runnable() {
            @Override
            public void run() {
                ((ViewGroup.MarginLayoutParams)mTopCursorView.getLayoutParams()).leftMargin = MathUtils.between(DensityUtils.dp2px(10.0), (int)(XcomeBar.this.getWidth() * progress), XcomeBar.this.getWidth() - DensityUtils.dp2px(10.0)).intValue();
                // The cursor margin is set after a post, once the width is known. It is clamped between 10 dp and
                // width minus 10 dp, both converted to px.
                mTopCursorView.requestLayout();
            }
        });

        ClipDrawable clipDrawable = null;
        try{
            // If the background is null or not a ClipDrawable, the exception is printed and the
            // fill stays unchanged, while the posted margin updates still run.
            clipDrawable = (ClipDrawable) mOuterView.getBackground();
            clipDrawable.setLevel((int) (progress * 10000));
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void setTopTip(String tip){
        mTopTv.setText(tip);
    }
    public void setBottomTip(String tip){
        mBottomTv.setText(tip);
    }
}
