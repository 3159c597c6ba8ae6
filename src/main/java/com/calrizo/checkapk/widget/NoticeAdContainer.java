/*
 * An Android view container that holds one NoticeAdInfo, hands it out through the overridden
 * getAd, and drops it on release.
 */
package com.calrizo.checkapk.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.calrizo.ad.bean.NoticeAdInfo;

public class NoticeAdContainer extends BaseAdContainer {
    /**
     * Remains null until setAd is called, and again after release.
     */
    private NoticeAdInfo ad;

    /**
     * Both shorter constructors chain here, passing null attributes and a zero default style.
     */
    public NoticeAdContainer(@NonNull Context context) {
        this(context, null);
    }

    public NoticeAdContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoticeAdContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public NoticeAdInfo getAd() {
        return ad;
    }

    public void setAd(NoticeAdInfo ad) {
        this.ad = ad;
    }

    @Override
    public void release() {
        // Clears this class's reference before running the base release.
        ad = null;
        super.release();
    }

}
