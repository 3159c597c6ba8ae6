/*
 * Uses reflection to replace ViewPager's private mScroller field with a ViewPagerScroller, which
 * then drives the pager's page-change scrolling. If the field is missing or cannot be set, the
 * pager keeps its own scroller without any error.
 */
package app.common;

import android.support.v4.view.ViewPager;

import com.aldator.timiclient.utils.ViewPagerScroller;

import java.lang.reflect.Field;

public class ViewPagerHelper {
    public static void replaceScroller(ViewPager viewPager) {
        try {
            Class<ViewPager> viewPagerClass = ViewPager.class;

            Field mScroller = viewPagerClass.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            mScroller.set(viewPager, new ViewPagerScroller(viewPager.getContext()));
        } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
        }
    }
}
