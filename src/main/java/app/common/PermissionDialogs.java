/*
 * Shows one dialog that names the refused permission. Its cancel button only dismisses the dialog,
 * and its other button opens this app's details page in the system settings.
 */
package app.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Tells the user that a permission was refused for good and offers the app's system settings page,
 * where it can be granted.
 */
public class PermissionDialogs {

    public static void showPermissionDenied(final Context context, String permissionName) {
        try {
            // Any exception from building or showing the dialog is printed and swallowed, so the
            // caller gets neither a dialog nor an error.
            new AlertDialog.Builder(context)
                    .setMessage(String.format("缺少%s权限，请在设置中开启", permissionName))
                    .setNegativeButton("取消", null)
                    .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A package: Uri built from the context's own package name selects
                            // this app's page rather than the general settings list.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", context.getPackageName(), null));
                            context.startActivity(intent);
                        }
                    })
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
