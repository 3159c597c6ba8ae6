/*
 * Converts dp to pixels with the screen density of the library's stored context, so that context
 * must be set first.
 */
package com.lanbelio.android;

import com.lanbelio.AndroidBaseLibrary;

public class DensityUtils {
    public static int dp2px(double dp) {
        float density = AndroidBaseLibrary.getContext().getResources().getDisplayMetrics().density;
        // The value is rounded, not truncated: for example, 10 dp at density 2.75 is 27.5, which
        // becomes 28 px.
        return (int) Math.round(dp * density);
    }
}
