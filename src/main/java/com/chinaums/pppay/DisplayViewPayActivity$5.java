/*
 * Dialog callback whose handle method has an empty body, so calling it changes no state.
 */
package com.chinaums.pppay;

import com.chinaums.pppay.util.HandleDialogData;

final class DisplayViewPayActivity$5 implements HandleDialogData {
    final DisplayViewPayActivity activity;

    DisplayViewPayActivity$5(final DisplayViewPayActivity activity) {
        this.activity = activity;
    }

    public final void handle() {
    }
}
