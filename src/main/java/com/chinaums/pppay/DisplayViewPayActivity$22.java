/*
 * Click handler that dismisses the given popup window and then opens HelpActivity with helpCode
 * 103. HelpActivity maps that code to the pay-help title and one of its pages.
 */
package com.chinaums.pppay;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

final class DisplayViewPayActivity$22 implements View.OnClickListener {
    final DisplayViewPayActivity activity;
    final PopupWindow window;

    DisplayViewPayActivity$22(final DisplayViewPayActivity activity, final PopupWindow window) {
        this.activity = activity;
        this.window = window;
    }

    @Override public final void onClick(View v) {
        this.window.dismiss();
        Intent helpIntent = new Intent(this.activity, HelpActivity.class);
        helpIntent.putExtra("helpCode", 103);
        this.activity.startActivity(helpIntent);
    }
}
