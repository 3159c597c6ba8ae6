package com.jalvorix.ad.sdk.util;

import android.view.View;

public class ClickBinder {
    /** Sends the view's clicks to the listener. */
    public static void bind(View.OnClickListener listener, View view) {
        if (view != null) view.setOnClickListener(listener);
    }
}
