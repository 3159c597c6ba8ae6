/*
 * Click handler that flips the NFC check box. When activity.sdkVersion is 16 or higher, it also
 * opens the system NFC settings screen.
 */
package com.chinaums.pppay;

import android.content.Intent;
import android.view.View;

final class DisplayViewPayActivity$15 implements View.OnClickListener {
    final DisplayViewPayActivity activity;

    DisplayViewPayActivity$15(final DisplayViewPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (this.activity.nfcSwitchCheckBox.isChecked())
            this.activity.nfcSwitchCheckBox.setChecked(false);
        else
            this.activity.nfcSwitchCheckBox.setChecked(true);
        if (activity.sdkVersion >= 16) {
            Intent nfcIntent = new Intent("android.settings.NFC_SETTINGS");
            this.activity.startActivity(nfcIntent);
        }
    }
}
