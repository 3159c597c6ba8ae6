/*
 * Click handler whose only action is dismissing the popup window passed to its constructor.
 */
package com.chinaums.pppay;

import android.view.View;
import android.widget.PopupWindow;

final class DisplayViewPayActivity$24 implements View.OnClickListener {
    final DisplayViewPayActivity activity;
    final PopupWindow window;

    DisplayViewPayActivity$24(final DisplayViewPayActivity activity, final PopupWindow window) {
        this.activity = activity;
        this.window = window;
    }

    @Override
    public final void onClick(View v) {
        this.window.dismiss();
    }
}
