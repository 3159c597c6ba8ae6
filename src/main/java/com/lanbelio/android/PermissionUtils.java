/*
 * Checks app permissions and asks the user for missing ones. Asking happens in two steps: an
 * explanatory dialog first, then the system permission request, which starts only if the user
 * confirms. checkPermission returns at once without waiting for the user, so the grant result
 * comes back through the Activity's permission-result callback with the same request code.
 * hasPermission is a silent check used by other classes before they read device state.
 */
package com.lanbelio.android;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.lanbelio.AndroidBaseLibrary;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    public static final String TAG = "PermissionUtils";

    public static final int REQUEST_PERMISSION_CODE = 0x10;
    public static final int REQUEST_PERMISSION_LOCATION = 0x20;

    /**
     * 检查权限
     *
     * @param context context
     * @param permissions  permissions
     */
    public static boolean checkPermission(final Context context, String[] permissions) {
        // Uses REQUEST_PERMISSION_CODE, so the dialog shows the storage and camera explanation.
        return checkPermission(context, permissions, REQUEST_PERMISSION_CODE);
    }


    /**
     * Asks the package manager whether this app's package holds the permission. It shows no dialog
     * and makes no request.
     */
    public static boolean hasPermission(String permission) {
        Context context = AndroidBaseLibrary.getContext();
        PackageManager pm = context.getPackageManager();
        if (pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    public static boolean checkPermission(final Context context, String[] permissions, int requestCode) {

        List<String> needPermissions = new ArrayList<>();

        // Below Android M, no check is made and the method returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (int i = 0;i<permissions.length;i++) {
                // Apps targeting M or later go through ContextCompat; older targets go through
                // PermissionChecker.
                if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(context, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                        needPermissions.add(permissions[i]);
                    }
                } else {
                    if (PermissionChecker.checkSelfPermission(context, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                        needPermissions.add(permissions[i]);
                    }
                }
            }
            if (!needPermissions.isEmpty()) {
                final String[] unPermissions = needPermissions.toArray(new String[needPermissions.size()]);
                for (int i = 0;i<unPermissions.length;i++){
                    Log.d(TAG,unPermissions[i]);
                }
                Log.d(TAG,"需要授权的权限有："+unPermissions.length+"条");
                String permissionsTitle;
                String permissionsInfo;

                // Only REQUEST_PERMISSION_LOCATION selects the location text; any other code gets
                // the storage and camera text.
                if (requestCode == REQUEST_PERMISSION_LOCATION){
                    permissionsTitle = "地理位置权限说明";
                    permissionsInfo = "用于获取定位提供相关服务";
                }else {
                    permissionsTitle = "存储空间/照片相机权限说明";
                    permissionsInfo = "用于使用过程中图片拍摄、读取、写入相册";
                }

                new   android.support.v7.app.AlertDialog.Builder(context).setTitle(permissionsTitle)
                        .setMessage(permissionsInfo)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The context must be an Activity, or this cast throws when the
                                // user confirms. The missing permissions are requested under the
                                // caller's requestCode.
                                ActivityCompat.requestPermissions((Activity) context, unPermissions, requestCode);
                                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                            }
                        })
                        .setNegativeButton("取消", null).show();
                // Returns false as soon as the dialog is shown, before the user answers. Cancel
                // only closes the dialog and requests nothing.
                return false;
            }
        }
        // True means every permission was already granted, or the platform is older than M.
        return true;
    }

}
