/*
 * Dialog callback that abandons the current pay code. It clears the static payCode, marks the code
 * as needing a refresh and not used, and clears the incomplete flag. It then finishes with status
 * "1019" and its resource message.
 */
package com.chinaums.pppay;

import com.chinaums.pppay.util.HandleDialogData;

final class DisplayViewPayActivity$25 implements HandleDialogData {
    final DisplayViewPayActivity activity;

    DisplayViewPayActivity$25(final DisplayViewPayActivity activity) {
        this.activity = activity;
    }

    public final void handle() {
        // The receiver is unregistered only when it is set, and then cleared.
        if (activity.statusReceiver != null) {
            activity.unregisterReceiver(activity.statusReceiver);
            activity.statusReceiver = null;
        }
        DisplayViewPayActivity.payCode = "";
        activity.payIncomplete = false;
        DisplayViewPayActivity.payCodeNeedsRefresh = true;
        activity.payCodeUsed = false;
        this.activity.finishWithStatus("1019", (this.activity.getResources().getString((R.string.pos_pay_status_1019))));
    }
}
