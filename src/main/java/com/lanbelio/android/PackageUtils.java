/*
 * Reads the app's version name and label, and checks whether a package is installed, all through
 * the context stored in AndroidBaseLibrary.
 */
package com.lanbelio.android;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lanbelio.AndroidBaseLibrary;

public class PackageUtils {
    public static String getVersionName() {
        Context context = AndroidBaseLibrary.getContext();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A package may have no versionName; that case and a failed lookup both give "".
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAppName() {
        Context context = AndroidBaseLibrary.getContext();
        // loadLabel returns a CharSequence, which may be a resource label; valueOf turns it into a
        // String.
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static boolean isPackageInstalled(String packageName) {
        try {
            // Only NameNotFoundException is caught, and it means the package is not installed.
            return AndroidBaseLibrary.getContext().getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
