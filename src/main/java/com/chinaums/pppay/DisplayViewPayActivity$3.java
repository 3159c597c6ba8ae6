/*
 * Dialog callback for the card list. cardListPopup must be non-null when handle runs, because
 * isShowing is called on it without a check.
 */
package com.chinaums.pppay;

import com.chinaums.pppay.util.HandleDialogData;

final class DisplayViewPayActivity$3 implements HandleDialogData {
    final DisplayViewPayActivity activity;

    DisplayViewPayActivity$3(final DisplayViewPayActivity activity) {
        this.activity = activity;
    }

    public final void handle() {
        // Closes the card list popup if open, then runs startUnbindPasswordInput.
        if (this.activity.cardListPopup.isShowing()) {
            this.activity.cardListPopup.dismiss();
        }
        DisplayViewPayActivity.startUnbindPasswordInput(this.activity);
    }
}
