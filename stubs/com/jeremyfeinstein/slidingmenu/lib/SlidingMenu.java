// Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu), which is not served.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.widget.RelativeLayout;

/** Plain stand-in: a layout whose menu toggle shows or hides nothing. */
public class SlidingMenu extends RelativeLayout {
    public SlidingMenu(Context context) {
        super(context);
    }

    public void toggle(boolean animate) {
    }
}
