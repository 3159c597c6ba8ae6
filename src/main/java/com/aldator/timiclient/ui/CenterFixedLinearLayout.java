/*
 * Keeps a LinearLayout's centre pinned at a point given by the cflCenterX and cflCenterY
 * attributes. After each layout pass it moves itself with setX and setY so its middle sits on that
 * point, on each axis that was set.
 */
package com.aldator.timiclient.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.aldator.timiclient.R;

public class CenterFixedLinearLayout extends LinearLayout {
    /**
     * Sentinel for an axis with no attribute; an attribute that resolves to exactly -1000 px is
     * likewise treated as unset.
     */
    private static final float INVALID_VALUE=-1000;
    private float centerX=INVALID_VALUE,centerY=INVALID_VALUE;

    private void fixCenter(){
        if(centerX!=INVALID_VALUE){
            // With centerX 200 and width 100, x becomes 150; because of integer halving, width 101
            // also gives 150.
            setX(centerX-getWidth()/2);
        }
        if(centerY!=INVALID_VALUE){
            setY(centerY-getHeight()/2);
        }
    }

    public CenterFixedLinearLayout(Context context) {
        this(context,null);
    }

    public CenterFixedLinearLayout(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public CenterFixedLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a=context.obtainStyledAttributes(attrs, R.styleable.CenterFixedLinearLayout,defStyleAttr,0);
        centerX=a.getDimension(R.styleable.CenterFixedLinearLayout_cflCenterX,INVALID_VALUE);
        centerY=a.getDimension(R.styleable.CenterFixedLinearLayout_cflCenterY,INVALID_VALUE);
        a.recycle();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Re-centring after the normal layout uses the width and height just computed, so the
        // centre holds as the content size changes.
        super.onLayout(changed, l, t, r, b);
        fixCenter();
    }
}
