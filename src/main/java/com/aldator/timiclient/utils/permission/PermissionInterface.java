/*
 * Contract for a runtime permission request: which permissions, its request code, and the success
 * and failure callbacks.
 */
package com.aldator.timiclient.utils.permission;

public interface PermissionInterface {

    // 需要请求的权限
    String[] getPermissions();

    int getPermissionsRequestCode();

    void requestPermissionsSuccess();

    void requestPermissionsFail();
}
