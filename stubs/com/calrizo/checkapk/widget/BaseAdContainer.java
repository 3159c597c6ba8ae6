// Plain stand-in for the outside ad SDK (com.calrizo): no ad is ever filled.
package com.calrizo.checkapk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class BaseAdContainer extends FrameLayout {
    public BaseAdContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract Object getAd();

    public void release() {
        removeAllViews();
    }
}
