/*
 * Gates the user screen's gallery pick and photo capture behind storage and camera permissions.
 * Each request runs its action at once when permission is held; otherwise it asks under its own
 * code, 10 for the gallery and 11 for the camera. handlePermissionResult, fed by the activity's
 * permission callback, matches the code and reruns the action on a grant. When permission is
 * denied and no rationale will be shown, the gallery path calls showNeverAskAgain1 and the camera
 * path calls showNeverAskAgain. A denial that can still be asked again does nothing.
 */
package app.permission.media;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import com.aldator.timiclient.ui.UserActivity;

import permissions.dispatcher.PermissionUtils;

public final class UserPermissions {
    /**
     * Both read and write must be granted before the gallery opens.
     */
    public static final String[] STORAGE_PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static final String[] CAMERA_PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
    };

    public static void requestPickPhoto(UserActivity context) {
        if (PermissionUtils.hasSelfPermissions(context, STORAGE_PERMISSIONS)) {
            context.doPickPhotoFromGallery();
        } else {
            ActivityCompat.requestPermissions(context, STORAGE_PERMISSIONS, 10);
        }
    }

    public static void requestTakePhoto(UserActivity context) {
        if (PermissionUtils.hasSelfPermissions(context, CAMERA_PERMISSIONS)) {
            context.doTakePhoto();
        } else {
            ActivityCompat.requestPermissions(context, CAMERA_PERMISSIONS, 11);
        }
    }

    /**
     * verifyPermissions needs every entry in grantResults to be granted. Codes other than 10 and
     * 11 are ignored.
     */
    public static void handlePermissionResult(UserActivity context, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 10:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    context.doPickPhotoFromGallery();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(context, STORAGE_PERMISSIONS)) {
                    context.showNeverAskAgain1();
                }
                break;
            case 11:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    context.doTakePhoto();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(context, CAMERA_PERMISSIONS)) {
                    context.showNeverAskAgain();
                }
                break;
        }
    }
}
