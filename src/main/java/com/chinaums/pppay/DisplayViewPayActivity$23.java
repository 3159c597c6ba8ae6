/*
 * Click handler that dismisses the popup window given to its constructor before starting
 * PaySettingActivity from the activity. The intent carries no extras.
 */
package com.chinaums.pppay;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

final class DisplayViewPayActivity$23 implements View.OnClickListener {
    final DisplayViewPayActivity activity;
    final PopupWindow window;

    DisplayViewPayActivity$23(final DisplayViewPayActivity activity, final PopupWindow window) {
        this.activity = activity;
        this.window = window;
    }

    @Override public final void onClick(View v) {
        this.window.dismiss();
        Intent mainIntent = new Intent(this.activity, PaySettingActivity.class);
        this.activity.startActivity(mainIntent);
    }
}
