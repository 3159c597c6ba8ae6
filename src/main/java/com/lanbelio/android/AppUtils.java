/*
 * Checks whether a package is installed, by passing the name to PackageUtils.
 */
package com.lanbelio.android;

public class AppUtils {
    public static boolean isAppInstalled(String packageName) {
        return PackageUtils.isPackageInstalled(packageName);
    }
}
