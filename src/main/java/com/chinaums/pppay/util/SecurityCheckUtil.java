/*
 * Answers two static yes-or-no device checks with no shared state: root by file existence at four
 * fixed paths, and Xposed by a class lookup and then a package lookup.
 */
package com.chinaums.pppay.util;

import android.content.Context;

import java.io.File;

/**
 * Risk facts about the device: rooted, Xposed present.
 */
public class SecurityCheckUtil {
    public static boolean isRooted() {
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk"};
        for (String p : paths) {
            if (new File(p).exists()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isXposedDetected(Context context) {
        try {
            Class.forName("de.robv.android.xposed.XposedBridge");
            return true;
        } catch (ClassNotFoundException e) {
            // Reached only when the class cannot be loaded, so the installed package decides.
            return PayUtils.isPackageInstalled(context, "de.robv.android.xposed.installer");
        }
    }
}
