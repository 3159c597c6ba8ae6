/*
 * Forces every scroll it runs to last SCROLL_DURATION milliseconds, so a ViewPager using it slides
 * between pages slowly, whatever duration the pager asks for.
 */
package com.aldator.timiclient.utils;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller put into a ViewPager (app.common.ViewPagerHelper) so that page changes of the banner
 * slide slowly.
 */
public class ViewPagerScroller extends Scroller {
    private static final int SCROLL_DURATION = 800;

    public ViewPagerScroller(Context context) {
        super(context);
    }

    public ViewPagerScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, SCROLL_DURATION);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        // Without this override, the four-argument form would use Scroller's default duration.
        super.startScroll(startX, startY, dx, dy, SCROLL_DURATION);
    }
}
