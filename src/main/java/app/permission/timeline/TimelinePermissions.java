/*
 * Gates TimelineFragment's image picking behind storage or camera permission. Each request method
 * calls the matching fragment action at once when the permissions are held, and otherwise asks
 * through the fragment so the result returns to its own callback, which must pass it to
 * onRequestPermissionsResult.
 */
package app.permission.timeline;

import android.Manifest;
import android.app.Activity;

import com.aldator.timiclient.timeline.TimelineFragment;

import permissions.dispatcher.PermissionUtils;

@Deprecated
public final class TimelinePermissions {

    public static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Same permissions as STORAGE_PERMISSIONS but paired with its own request code, so a grant
     * resumes the album action rather than getImage.
     */
    public static final String[] ALBUM_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static final String[] CAMERA_PERMISSIONS = {
            Manifest.permission.CAMERA
    };

    /**
     * 请求文件存储权限
     **/
    public static void requestImagePermission(TimelineFragment target) {
        Activity activity = target.getActivity();
        if (PermissionUtils.hasSelfPermissions(activity, STORAGE_PERMISSIONS)) {
            target.getImage();
        } else {
            // Fragment.requestPermissions sends the result to the fragment rather than the
            // activity; codes 7, 8 and 9 identify which action to resume.
            target.requestPermissions(STORAGE_PERMISSIONS, 7);
        }
    }

    public static void requestAlbumPermission(TimelineFragment target) {
        Activity activity = target.getActivity();
        if (PermissionUtils.hasSelfPermissions(activity, ALBUM_PERMISSIONS)) {
            target.getImageFromAlbum();
        } else {
            target.requestPermissions(ALBUM_PERMISSIONS, 8);
        }
    }

    public static void requestCameraPermission(TimelineFragment target) {
        Activity activity = target.getActivity();
        if (PermissionUtils.hasSelfPermissions(activity, CAMERA_PERMISSIONS)) {
            target.getImageFromCamera();
        } else {
            target.requestPermissions(CAMERA_PERMISSIONS, 9);
        }
    }

    public static void onRequestPermissionsResult(TimelineFragment target, int requestCode, int[] grantResults) {
        // Unknown codes match no case and are ignored. A denial shows a dialog only when no
        // rationale would be shown; the camera case uses showNeverAskAgain while both storage
        // cases use showNeverAskAgain1.
        switch (requestCode) {
            case 7:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.getImage();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), STORAGE_PERMISSIONS)) {
                        target.showNeverAskAgain1();
                    }
                }
                break;
            case 8:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.getImageFromAlbum();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), ALBUM_PERMISSIONS)) {
                        target.showNeverAskAgain1();
                    }
                }
                break;
            case 9:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.getImageFromCamera();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), CAMERA_PERMISSIONS)) {
                        target.showNeverAskAgain();
                    }
                }
                break;
        }
    }
}
