/*
 * Reads the device id, app version and manifest channel to send with reports. Every lookup here
 * turns a missing value or a failed lookup into "".
 */
package com.jalvorix.ad.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

/** Facts of the app and device sent with reports. */
public class ApkInstaller {
    public static String getDeviceId(Context context) {
        // ANDROID_ID can be null on some devices, so null is mapped to "".
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getAppVersion(Context context) {
        try {
            // A failed lookup, such as an unknown package name, is caught and gives "".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** The channel named in the manifest's meta-data "CHANNEL", or "". */
    public static String getChannel(Context context) {
        try {
            // Without GET_META_DATA, metaData is always null.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object channel = info.metaData == null ? null : info.metaData.get("CHANNEL");
            // String.valueOf covers a channel written as a number, which the manifest stores as an
            // Integer rather than a String.
            return channel == null ? "" : String.valueOf(channel);
        } catch (Exception e) {
            return "";
        }
    }
}
