package com.chinaums.pppay;

import com.chinaums.pppay.util.HandleDialogData;

final class DisplayViewPayActivity$18 implements HandleDialogData {
    final DisplayViewPayActivity activity;

    DisplayViewPayActivity$18(final DisplayViewPayActivity activity) {
        this.activity = activity;
    }

    /**
     * Dialog callback that only forwards to cancelPay on the activity.
     */
    public final void handle() {
        DisplayViewPayActivity.cancelPay(this.activity);
    }
}
