/*
 * Checks storage read and write permission for MyCenterActivity and runs getFileFilePair either at
 * once or after the system grants it.
 */
package app.permission.center;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import com.aldator.timiclient.settings.MyCenterActivity;

import permissions.dispatcher.PermissionUtils;

@SuppressWarnings("ALL")
public final class CenterPermissions {

    public static final String[] STORAGE_PERMISSIONS={
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /** 请求文件存储权限 **/
    public static void requestStoragePermission(MyCenterActivity target){
        if (PermissionUtils.hasSelfPermissions(target, STORAGE_PERMISSIONS))
        {
            target.getFileFilePair();
        } else {
            // Request code 4 links this request to the matching case in
            // onRequestPermissionsResult, to which the activity must forward its callback.
            ActivityCompat.requestPermissions(target, STORAGE_PERMISSIONS,4);
        }
    }

    public static void onRequestPermissionsResult(MyCenterActivity target, int requestCode, int[] grantResults) {
        switch (requestCode)
        {
            case 4:
                // On denial, showNeverAskAgain runs only when the system would no longer show a
                // rationale, meaning further prompts are blocked; other denials do nothing.
                if (PermissionUtils.verifyPermissions( grantResults))
                {
                    target.getFileFilePair();
                }
                else
                {
                    // Permission Denied
                        if (!PermissionUtils.shouldShowRequestPermissionRationale(target,STORAGE_PERMISSIONS)) {
                            // 用户选择了“不再提醒”的情况下，重写显示提示对话框
                            target.showNeverAskAgain();
                        }
                }
        }
    }
}
