/*
 * Offers findViewById wrappers for a View, Activity or Dialog that cast to the caller's type, plus
 * a hit test of a touch against a view's on-screen bounds.
 */
package com.lanbelio.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.support.annotation.CheckResult;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;

public class ViewUtils {
    public static final String TAG = "ViewUtils";

    @CheckResult
    @SuppressWarnings({"unchecked"})
    public static <T extends View> T findViewById(@NonNull View v, @IdRes int id) {
        // The cast is unchecked, so a wrong T fails with ClassCastException where the caller
        // stores the result.
        return (T) v.findViewById(id);
    }


    /**
     * 判断触摸点是否在控件内
     */
    public static boolean isTouchInView(MotionEvent event, View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + view.getWidth();
        int bottom = top + view.getHeight();
        Rect rect = new Rect(left, top, right, bottom);
        // Raw coordinates are screen-based, matching getLocationOnScreen; Rect.contains excludes
        // the right and bottom edges, so a view at (100,200) sized 50x40 rejects x=150.
        return rect.contains((int) event.getRawX(), (int) event.getRawY());
    }

    @CheckResult
    @SuppressWarnings({"unchecked"})
    public static <T extends View> T findViewById(@NonNull Activity activity, @IdRes int id) {
        return (T) activity.findViewById(id);
    }

    @CheckResult
    @SuppressWarnings({"unchecked"})
    public static <T extends View> T findViewById(@NonNull Dialog dlg, @IdRes int id) {
        return (T) dlg.findViewById(id);
    }
}
