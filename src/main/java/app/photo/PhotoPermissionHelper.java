/*
 * Gets storage read and write permission before saving a bill image. requestSavePhoto saves at
 * once when both are held. Otherwise it parks a SavePhotoRequest in the static pendingRequest and
 * asks for them. The activity then passes the result to onRequestPermissionsResult, which runs the
 * parked save on grant, or calls showNeverAskAgain when denial comes without a rationale.
 */
package app.photo;

import android.Manifest;
import android.graphics.Bitmap;
import android.support.v4.app.ActivityCompat;

import com.aldator.timiclient.dailyBill.DailyBillActivity;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionUtils;
import permissions.dispatcher.GrantableRequest;

/**
 * 访问本地相册权限
 */
public final class PhotoPermissionHelper {

    /**
     * Holds one pending request at a time; a new request replaces it, and it is cleared after each
     * result for this request code.
     */
    public static GrantableRequest pendingRequest;

    public static final String[] permissions = new String[]{
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Must match between the request and the result check, or the result is ignored.
     */
    private static final int permission_request_code = 0;

    public static String[] getPermissions() {
        return permissions;
    }

    public static void onRequestPermissionsResult(DailyBillActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case permission_request_code:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (pendingRequest != null) pendingRequest.grant();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, permissions)) {
                    target.showNeverAskAgain();
                }
                // Cleared whatever the outcome, so a later grant cannot rerun an old save.
                pendingRequest = null;
                break;
        }
    }

    public static final class SavePhotoRequest implements GrantableRequest {
        /**
         * Weak, so the parked request does not keep the activity alive; proceed and grant do
         * nothing once it is gone.
         */
        public final WeakReference<DailyBillActivity> weakTarget;
        public final Bitmap bitmap;

        public SavePhotoRequest(DailyBillActivity target, Bitmap bitmap) {
            this.weakTarget = new WeakReference<>(target);
            this.bitmap = bitmap;
        }

        @Override
        public void proceed() {
            DailyBillActivity target = this.weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, getPermissions(), permission_request_code);
        }

        @Override
        public void grant() {
            DailyBillActivity target = this.weakTarget.get();
            if (target == null) return;
            target.savePhotoToPng(this.bitmap);
        }

        @Override
        public void cancel() {
        }
    }

    public static void requestSavePhoto(DailyBillActivity target, Bitmap bitmap) {
        if (PermissionUtils.hasSelfPermissions(target, getPermissions())) {
            target.savePhotoToPng(bitmap);
        } else {
            pendingRequest = new SavePhotoRequest(target, bitmap);
            ActivityCompat.requestPermissions(target, getPermissions(), permission_request_code);
        }
    }

}
