/*
 * Reads device facts from the application context for use in requests. Every getter returns "" or
 * 0 rather than null when there is no context, no service or no permission.
 */
package com.chinaums.pppay.app;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * Facts about this device that requests carry: phone ids, Wi-Fi MAC, screen width, location.
 */
public class ClientInfo {
    /**
     * Null when AppManager has no context yet, which the getters below treat as "no value".
     */
    private static TelephonyManager telephony() {
        Context c = AppManager.getContext();
        return c == null ? null : (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getImei() {
        // A missing phone permission raises SecurityException, which turns into "".
        try {
            TelephonyManager tm = telephony();
            String id = tm == null ? null : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getImsi() {
        try {
            TelephonyManager tm = telephony();
            String id = tm == null ? null : tm.getSubscriberId();
            return id == null ? "" : id;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getWifiMac() {
        Context c = AppManager.getContext();
        try {
            // Taken from the application context. Any failure, not only a permission one, gives
            // "".
            WifiManager wm = c == null ? null : (WifiManager) c.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wm == null || wm.getConnectionInfo() == null ? null : wm.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    public static int getWidth() {
        Context c = AppManager.getContext();
        // 0 when there is no context.
        return c == null ? 0 : c.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Starts as "" and stays so until setSourceLocation is called.
     */
    private static String sourceLocation = "";

    /** "longitude,latitude" of the device, once the welcome screen has found it. */
    public static String getSourceLocation() {
        return sourceLocation;
    }

    public static void setSourceLocation(String location) {
        sourceLocation = location;
    }
}
