/*
 * Closes the identity-verification screen when the device-delete prompt is declined. In mode 256
 * it then shows a long success toast, using the application context because the activity is
 * already finishing.
 */
package com.chinaums.pppay;

import android.widget.Toast;

import com.chinaums.pppay.util.HandleDialogData;

final class DeleteDeviceCancelHandler implements HandleDialogData {
    
    DeleteDeviceCancelHandler(IdentityVerifyActivity activity) {
        this.activity = activity;
    }
    
    public final void handle() {
        activity.finish();
        if (activity.mode == 256) {
            Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.text_download_seed_success),
                    Toast.LENGTH_LONG).show();
        }
    }
    
    private final IdentityVerifyActivity activity;
}
