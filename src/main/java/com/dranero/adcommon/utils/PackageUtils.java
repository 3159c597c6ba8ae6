package com.dranero.adcommon.utils;

import android.content.Intent;

import com.dranero.adcommon.sdk.SspSdkManager;

public class PackageUtils {
    /** The launch intent of an installed package, or null when it is not installed. */
    public static Intent isInstallApp(String packageName) {
        if (StringUtils.isEmpty(packageName)) return null;
        try {
            return SspSdkManager.getInstance().getContext().getPackageManager().getLaunchIntentForPackage(packageName);
        } catch (Exception e) {
            return null;
        }
    }
}
