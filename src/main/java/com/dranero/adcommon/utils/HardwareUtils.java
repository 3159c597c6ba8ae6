/*
 * Gathers device identifiers and state through static methods that share no state. Most reads are
 * wrapped so that an exception becomes "", 0, or true for notifications. The telephony getters
 * share the tm lookup, and the network type comes from the active NetworkInfo. Installed apps are
 * filtered to non-system packages, MAC and IP reads are passed on to MacUtils, and the last four
 * getters read Build fields.
 */
package com.dranero.adcommon.utils;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.List;

/**
 * Device facts for ad requests. A value that cannot be read (no permission, no service) is "" or 0.
 */
@SuppressLint({"MissingPermission", "HardwareIds"})
public class HardwareUtils {

    // Looked up afresh on each call; if the service is missing, null comes back, and its use
    // throws inside the callers' catch.
    private static TelephonyManager tm(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getAndroidId(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getImei(Context context) {
        try {
            String id = tm(context).getDeviceId();
            return id == null ? "" : id;
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getImei2(Context context) {
        try {
            // Slot index 1 is the second SIM; where this method is missing, the error thrown is
            // caught and gives "".
            String id = tm(context).getDeviceId(1);
            return id == null ? "" : id;
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getImsi(Context context) {
        try {
            String id = tm(context).getSubscriberId();
            return id == null ? "" : id;
        } catch (Throwable e) {
            return "";
        }
    }

    /** The SIM operator code (MCC+MNC), or 0. */
    public static int getNetSupplied(Context context) {
        try {
            // Parses the operator code as a number, e.g. "12345" gives 12345 and a leading zero is
            // lost; an empty or non-numeric code throws and gives 0.
            return Integer.parseInt(tm(context).getSimOperator());
        } catch (Throwable e) {
            return 0;
        }
    }

    /** 0 none, 1 wifi, 2 mobile, 3 other. */
    public static int getNetType(Context context) {
        try {
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            // No active network, or one that is not connected, counts as none.
            if (info == null || !info.isConnected()) return 0;
            if (info.getType() == ConnectivityManager.TYPE_WIFI) return 1;
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) return 2;
            // Any other connected type, e.g. ethernet, is 3.
            return 3;
        } catch (Throwable e) {
            return 0;
        }
    }

    /** 1 portrait, 2 landscape (Configuration values). */
    public static int getSreenOrientation(Context context) {
        // Anything but landscape, including undefined, reports portrait.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 2 : 1;
    }

    /** Package names of the user-installed apps, comma separated. */
    public static String getInstalledApps(Context context) {
        StringBuilder sb = new StringBuilder();
        try {
            List<PackageInfo> list = context.getPackageManager().getInstalledPackages(0);
            for (PackageInfo p : list) {
                // Skips packages with the system flag; a package with no applicationInfo is kept.
                if (p.applicationInfo != null && (p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) continue;
                // Puts a comma before every name except the first, e.g. "a,b,c".
                if (sb.length() > 0) sb.append(',');
                sb.append(p.packageName);
            }
        } catch (Throwable e) {
            // leaves what was gathered
        }
        return sb.toString();
    }

    public static String getMacAddress(Context context) {
        return MacUtils.getMac(context);
    }

    public static String getIpAddress(Context context) {
        return MacUtils.getLocalIpAddress();
    }

    public static boolean isNotificationEnabled(Context context) {
        try {
            return ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).areNotificationsEnabled();
        } catch (Throwable e) {
            // If the state cannot be read, including where the method is missing, notifications
            // count as enabled.
            return true;
        }
    }

    public static String getProductName() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getHardware() {
        return Build.HARDWARE;
    }

    public static String getOsName() {
        // E.g. release "10" gives "Android 10".
        return "Android " + Build.VERSION.RELEASE;
    }
}
