package com.chinaums.pppay;

import com.chinaums.pppay.util.HandleDialogData;

final class DisplayViewPayActivity$25 implements HandleDialogData {
    final DisplayViewPayActivity activity;

    DisplayViewPayActivity$25(final DisplayViewPayActivity activity) {
        this.activity = activity;
    }

    public final void handle() {
        // The receiver is unregistered only when it is set, and access$8700 then runs.
        if (activity.statusReceiver != null) {
            activity.unregisterReceiver(activity.statusReceiver);
            DisplayViewPayActivity.access$8700(activity);
        }
        // payCode is cleared and flagged for refresh before finishing with status "1019".
        DisplayViewPayActivity.payCode = "";
        DisplayViewPayActivity.access$8300(activity);
        DisplayViewPayActivity.payCodeNeedsRefresh = true;
        DisplayViewPayActivity.access$8400(activity);
        this.activity.finishWithStatus("1019", (this.activity.getResources().getString((R.string.pos_pay_status_1019))));
    }
}
