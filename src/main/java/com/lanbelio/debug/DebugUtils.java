/*
 * Fills a DebugInfo from the stored context, PackageUtils, AndroidBaseLibrary's channel, Build
 * constants and DeviceInfo. It needs AndroidBaseLibrary to hold a context first.
 */
package com.lanbelio.debug;

import android.os.Build;

import com.lanbelio.AndroidBaseLibrary;
import com.lanbelio.android.DeviceInfo;
import com.lanbelio.android.PackageUtils;

public class DebugUtils {
    /**
     * 收集当前应用与设备的信息
     */
    public static DebugInfo dump() {
        DebugInfo info = new DebugInfo();
        // The snapshot's time is the moment of the call, in epoch milliseconds.
        info.time = System.currentTimeMillis();
        info.packageName = AndroidBaseLibrary.getContext().getPackageName();
        info.versionName = PackageUtils.getVersionName();
        info.channel = AndroidBaseLibrary.getChannel();
        info.brand = Build.BRAND;
        info.model = Build.MODEL;
        info.osVersion = Build.VERSION.RELEASE;
        info.sdkInt = Build.VERSION.SDK_INT;
        info.screenSize = DeviceInfo.getScreenSize();
        info.networkType = DeviceInfo.getNetworkTypeStr();
        return info;
    }
}
