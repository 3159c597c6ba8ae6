/*
 * Built with permission(...), then optionally callback(...), then request(activity). request
 * reports onGranted at once when every permission is already held or the platform is older than M.
 * Otherwise it adds a RequestFragment, which asks in onStart and, on the answer, removes itself
 * and calls onGranted or onDenied.
 */
package com.aldator.timiclient.utils;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Asks for a group of runtime permissions and reports the outcome once: onGranted when every one
 * is held, else onDenied. The answer is caught by a headless fragment added to the activity.
 */
public class PermissionUtils {

    public interface SimpleCallback {
        void onGranted();

        void onDenied();
    }

    private final String[] mPermissions;
    private SimpleCallback mCallback;

    private PermissionUtils(String... permissions) {
        mPermissions = permissions;
    }

    public static boolean isGranted(String permission) {
        return com.lanbelio.android.PermissionUtils.hasPermission(permission);
    }

    public static PermissionUtils permission(String... permissions) {
        return new PermissionUtils(permissions);
    }

    public PermissionUtils callback(SimpleCallback callback) {
        mCallback = callback;
        return this;
    }

    public void request(Activity activity) {
        boolean all = true;
        for (String permission : mPermissions) {
            all &= isGranted(permission);
        }
        // An empty permission list counts as all granted.
        if (all || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (mCallback != null) mCallback.onGranted();
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.owner = this;
        activity.getFragmentManager().beginTransaction().add(fragment, "PermissionUtils").commitAllowingStateLoss();
    }

    public static class RequestFragment extends Fragment {
        PermissionUtils owner;

        @Override
        public void onStart() {
            super.onStart();
            // owner is not saved, so a fragment recreated by the system has none and neither asks
            // nor reports.
            if (owner != null) requestPermissions(owner.mPermissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // An empty result, which the platform gives when the request is interrupted, counts as
            // denied.
            boolean all = grantResults.length > 0;
            for (int result : grantResults) {
                all &= result == PackageManager.PERMISSION_GRANTED;
            }
            PermissionUtils done = owner;
            // Clearing owner before the callback keeps a repeated start or result from asking or
            // reporting twice.
            owner = null;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (done != null && done.mCallback != null) {
                if (all) done.mCallback.onGranted();
                else done.mCallback.onDenied();
            }
        }
    }
}
