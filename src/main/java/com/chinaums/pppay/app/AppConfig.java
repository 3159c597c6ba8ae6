package com.chinaums.pppay.app;

import android.content.pm.PackageInfo;

/**
 * Settings of the front-end connection ("front.host", "front.port", ...), read from system
 * properties named "pppay." plus the key, and the version of the host app.
 */
public class AppConfig {
    public static String getConfig(String key) {
        return System.getProperty("pppay." + key, "");
    }

    /** The host app's version name, as "major.minor.patch". */
    public static String getVersionName() {
        try {
            PackageInfo info = AppManager.getContext().getPackageManager()
                    .getPackageInfo(AppManager.getContext().getPackageName(), 0);
            if (info.versionName != null && info.versionName.split("\\.").length >= 3) {
                return info.versionName;
            }
        } catch (Exception ignored) {
        }
        return "3.0.4";
    }
}
