/*
 * Gates the photo-detail screen's album and camera actions behind storage and camera permissions.
 * Each request runs its action at once when permission is held; otherwise it asks under its own
 * code, 5 for the album and 6 for the camera. handlePermissionResult, fed by the activity's
 * permission callback, matches the code and reruns the action on a grant. When permission is
 * denied and no rationale will be shown, the album path calls showNeverAskAgain1 and the camera
 * path calls showNeverAskAgain. A denial that can still be asked again does nothing.
 */
package app.permission.media;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import com.aldator.timiclient.ui.PhotoDetailActivity;

import permissions.dispatcher.PermissionUtils;

public final class PhotoDetailPermissions {
    /**
     * Both read and write must be granted before the album opens.
     */
    public static final String[] STORAGE_PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static final String[] CAMERA_PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
    };

    public static void requestAlbum(PhotoDetailActivity context) {
        if (PermissionUtils.hasSelfPermissions(context, STORAGE_PERMISSIONS)) {
            context.getImageFromAlbum();
        } else {
            ActivityCompat.requestPermissions(context, STORAGE_PERMISSIONS, 5);
        }
    }

    public static void requestCamera(PhotoDetailActivity context) {
        if (PermissionUtils.hasSelfPermissions(context, CAMERA_PERMISSIONS)) {
            context.getImageFromCamera();
        } else {
            ActivityCompat.requestPermissions(context, CAMERA_PERMISSIONS, 6);
        }
    }

    /**
     * verifyPermissions needs every entry in grantResults to be granted. Codes other than 5 and 6
     * are ignored.
     */
    public static void handlePermissionResult(PhotoDetailActivity context, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 5:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    context.getImageFromAlbum();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(context, STORAGE_PERMISSIONS)) {
                    context.showNeverAskAgain1();
                }
                break;
            case 6:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    context.getImageFromCamera();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(context, CAMERA_PERMISSIONS)) {
                    context.showNeverAskAgain();
                }
                break;
        }
    }
}
