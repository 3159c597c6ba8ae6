/*
 * Click handler that closes cardListPopup when it is showing. A click while the popup is already
 * closed does nothing.
 */
package com.chinaums.pppay;

import android.view.View;

final class DisplayViewPayActivity$21 implements View.OnClickListener {
    final DisplayViewPayActivity activity;

    DisplayViewPayActivity$21(final DisplayViewPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (this.activity.cardListPopup.isShowing()) {
            this.activity.cardListPopup.dismiss();
        }
    }
}
