/*
 * Resets the window alpha to fully opaque, 1f, once the popup it listens to is dismissed.
 */
package com.chinaums.pppay;

import android.widget.PopupWindow;

final class DisplayViewPayActivity$4 implements PopupWindow.OnDismissListener {
    final DisplayViewPayActivity activity;

    DisplayViewPayActivity$4(final DisplayViewPayActivity activity) {
        this.activity = activity;
    }

    public final void onDismiss() {
        this.activity.setWindowAlpha(1f);
    }
}
