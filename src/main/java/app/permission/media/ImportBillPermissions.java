/*
 * Checks storage read and write permission before the bill import activity opens its file picker,
 * and asks for it under request code 1 when it is missing. The activity forwards its permission
 * callback to handlePermissionResult. That method opens the picker on a grant, or shows the
 * never-ask-again notice once the system no longer offers a rationale. A denial that can still be
 * asked again does nothing.
 */
package app.permission.media;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import com.aldator.timiclient.ui.ImportBillFileActivity;

import permissions.dispatcher.PermissionUtils;

public final class ImportBillPermissions {
    public static final String[] STORAGE_PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static void requestFilePermission(ImportBillFileActivity context) {
        if (PermissionUtils.hasSelfPermissions(context, STORAGE_PERMISSIONS)) {
            context.selectFile();
        } else {
            ActivityCompat.requestPermissions(context, STORAGE_PERMISSIONS, 1);
        }
    }

    /**
     * Other request codes are ignored, so results of other requests in the activity pass through
     * untouched.
     */
    public static void handlePermissionResult(ImportBillFileActivity context, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    context.selectFile();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(context, STORAGE_PERMISSIONS)) {
                    context.showNeverAskAgain();
                }
                break;
        }
    }
}
