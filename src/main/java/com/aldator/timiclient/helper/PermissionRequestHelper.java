/*
 * Shows an explanation dialog when any of the given permissions is missing, and runs the caller's
 * onCheck callback either at once, when all are granted, or after the user confirms the dialog. It
 * does not itself ask the system for any permission. The two arrays are ready-made permission
 * groups for callers.
 */
package com.aldator.timiclient.helper;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import permissions.dispatcher.PermissionUtils;

public class PermissionRequestHelper {
    public static final String[] STORAGE_PERMISSIONS = new String[] { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };

    public static final String[] CAMERA_PERMISSIONS = new String[] { Manifest.permission.CAMERA };

    public interface OnCheckListener{
        void onCheck();
    }

    public static void requestPermissions(final Context context, final String[] permissions, final OnCheckListener mOnCheckListener) {
        // hasSelfPermissions is true only when every listed permission is granted, so one missing
        // entry is enough to show the dialog.
        if (!PermissionUtils.hasSelfPermissions(context, permissions)) {// 判断权限
            // The title and message are fixed and are shown whatever permission array was passed.
            new AlertDialog.Builder(context)
                    .setTitle("存储空间/照片相机权限说明")
                    .setMessage("用于设置、上传、修改图片过程中拍摄、读取、写入相册")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Cancel has a null click listener, so declining only closes the
                            // dialog and onCheck never runs. A null callback is tolerated on both
                            // paths.
                            if (null != mOnCheckListener) {
                                mOnCheckListener.onCheck();
                            }
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    }).setNegativeButton("取消", null)
                    .show();
        }else {
            if (null != mOnCheckListener) {
                mOnCheckListener.onCheck();
            }
        }
    }
}
