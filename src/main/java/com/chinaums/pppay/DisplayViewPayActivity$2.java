/*
 * Sets the window alpha back to fully opaque, 1f, when the popup it listens to is dismissed.
 */
package com.chinaums.pppay;

import android.widget.PopupWindow;

final class DisplayViewPayActivity$2 implements PopupWindow.OnDismissListener {
    final DisplayViewPayActivity activity;

    DisplayViewPayActivity$2(final DisplayViewPayActivity activity) {
        this.activity = activity;
    }

    public final void onDismiss() {
        this.activity.setWindowAlpha(1f);
    }
}
