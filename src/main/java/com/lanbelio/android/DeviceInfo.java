/*
 * Reads device identifiers, network state, IP address and screen size through the library-wide
 * context. Identifier lookups keep their results in static fields and return them on later calls,
 * but only while the stored value is non-empty. The Android ID is shared between getAndroidId and
 * getUniqueID, and getImei falls back to getUniqueID on newer platforms. The network checks all
 * reduce to the integer codes from getNetworkType, which reports 0 whenever the network-state
 * permission is missing.
 */
package com.lanbelio.android;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.lanbelio.AndroidBaseLibrary;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class DeviceInfo {
    public static final String TAG = "DeviceInfo";
    /**
     * Cached identifiers; a null or empty value means "look it up again" on the next call.
     */
    private static String imei = null;
    private static String macAddress = null;
    private static String mAndroidId = null;
    private static String mUniqueID = null;
    /**
     * Because getNetworkType gives 0 without ACCESS_NETWORK_STATE, a missing permission also reads
     * as "no network" here.
     */
    public static boolean isNetworkAvailable() {
        return getNetworkType() != 0;
    }

    /**
     * 判断 WIFI 连接
     * @return boolean
     */
    public static boolean isWifiConnected() {
        return getNetworkType() == 1;
    }

    /**
     * 判断手机网络连接
     * @return boolean
     */
    public static boolean isMobileConnected() {
        // Codes 2 to 5 cover every mobile result; each comparison makes a fresh getNetworkType
        // call.
        return getNetworkType() == 2
                || getNetworkType() == 3
                || getNetworkType() == 4
                || getNetworkType() == 5;
    }

    /**
     * The synchronized static methods share the class lock, so the cached fields are filled by one
     * thread at a time.
     */
    public static synchronized String getAndroidId() {
        if(!TextUtils.isEmpty(mAndroidId)){
            return mAndroidId;
        }
        Log.i("DDDDID","Deviceinfo.getAndroidId");
        mAndroidId = Settings.Secure.getString(AndroidBaseLibrary.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return mAndroidId;
    }
    public static synchronized String getImei() {
        if (!TextUtils.isEmpty(imei)){
            return imei;
        }
        Log.i("DDDDID","Deviceinfo.getImei");
        // When both the platform and the app's target SDK are Q or newer, the IMEI is replaced by
        // the derived unique ID, which is then cached as imei.
        if (AndroidBaseLibrary.getContext().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return imei = getUniqueID(AndroidBaseLibrary.getContext());
        } else {
            // Without READ_PHONE_STATE the method returns null and stores nothing, so a later call
            // checks again.
            if (!PermissionUtils.hasPermission(Manifest.permission.READ_PHONE_STATE)) {
                return null;
            }
            TelephonyManager phone = (TelephonyManager) AndroidBaseLibrary.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (phone != null) {
                return imei  = phone.getDeviceId();
            }
        }
        return null;
    }

    /**
     * Returns the first non-loopback address in interface enumeration order, which may be IPv4 or
     * IPv6. It returns null without the INTERNET permission, when no such address exists, or on
     * error.
     */
    public static String getIpAddress() {
        if (!PermissionUtils.hasPermission(Manifest.permission.INTERNET)) {
            return null;
        }
        try {
            List<NetworkInterface> netInterfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface netInterface : netInterfaces) {
                List<InetAddress> netInterfaceAddresses =  Collections.list(netInterface.getInetAddresses());
                for (InetAddress netInterfaceAddress : netInterfaceAddresses) {
                    if (!netInterfaceAddress.isLoopbackAddress()) {
                        hostAddress = netInterfaceAddress.getHostAddress();
                       // For IPv6, the scope suffix after '%' is removed, so "fe80::1%wlan0"
                       // becomes "fe80::1".
                       if (hostAddress.contains(":")){
                           int index = hostAddress.indexOf('%');
                           if (index!=-1){
                               hostAddress = hostAddress.substring(0,index);
                           }
                       }
                        return  hostAddress;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    private static String hostAddress = null;
    public static synchronized String getMacAddress() {
        if (!TextUtils.isEmpty(macAddress)){
            return macAddress;
        }
        Log.i("DDDDID","Deviceinfo.getMacAddress");
        // When both the platform and the target SDK are Q or newer, no lookup is made and null is
        // returned without caching.
        if (AndroidBaseLibrary.getContext().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        } else {
            if (!PermissionUtils.hasPermission(Manifest.permission.ACCESS_WIFI_STATE)) {
                return null;
            }
            WifiManager wm = (WifiManager) AndroidBaseLibrary.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wm != null) {
                WifiInfo connInfo = wm.getConnectionInfo();
                if (connInfo != null) {
                    return macAddress = connInfo.getMacAddress();
                }
            }
        }
        return null;
    }

    // 0: none, 1: wifi, 2: 2G, 3: 3G, 4: 4G, 5: other mobile
    public static int getNetworkType() {
        if (!PermissionUtils.hasPermission(Manifest.permission.ACCESS_NETWORK_STATE)) {
            return 0;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) AndroidBaseLibrary.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null && info.isAvailable() && info.isConnected()) {
            switch (info.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    return 1;
                case ConnectivityManager.TYPE_MOBILE:
                    int mobileType = info.getSubtype();
                    if (PermissionUtils.hasPermission(Manifest.permission.READ_PHONE_STATE)) {
                        TelephonyManager mTelephonyManager = (TelephonyManager) AndroidBaseLibrary.getContext().getSystemService(Context.TELEPHONY_SERVICE);
                        mobileType = mTelephonyManager.getNetworkType();
                    }
                    switch (mobileType) {
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            return 2;
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                            return 3;

                        case TelephonyManager.NETWORK_TYPE_LTE:
                            return 4;
                        // Any subtype not listed, including newer radio types and unknown, counts
                        // as "other mobile" (5).
                        default:
                            return 5;
                    }
                // Connected types other than Wi-Fi and mobile, such as Ethernet, are reported as
                // 0, as if there were no network.
                default:
                    return 0;
            }
        } else {
            return 0;
        }
    }

    private static String mNetType = null;
    /**
     * Without permission it reports "MOBILE". It returns null when there is no active network, and
     * otherwise the platform's type name, such as "WIFI".
     */
    public static String getNetworkTypeStr() {
        if (!PermissionUtils.hasPermission(Manifest.permission.ACCESS_NETWORK_STATE)) {
            return "MOBILE";
        }
        // The field is cleared on every call, so it never carries a previous result into this one.
        mNetType = null;
        ConnectivityManager cm = (ConnectivityManager) AndroidBaseLibrary.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netinfo = cm.getActiveNetworkInfo();
        if(netinfo !=null){
            mNetType = netinfo.getTypeName();
        }
        return mNetType;
    }

    public static String getScreenSize() {
        WindowManager win = (WindowManager) AndroidBaseLibrary.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        win.getDefaultDisplay().getMetrics(metrics);
        // Formats width before height with a capital X, for example "1080X2340".
        return String.format("%sX%s", metrics.widthPixels, metrics.heightPixels);
    }

    private static String getUUID(){


        // "35" followed by 13 digits, each the length of one build field mod 10. A BOARD of
        // "msm8998" contributes 7, and a null CPU_ABI contributes 0.
        String m_szDevIDShort = "35" +
                Build.BOARD.length() % 10 + Build.BRAND.length() % 10 +
                (Build.CPU_ABI != null ? Build.CPU_ABI.length() % 10 : 0) + Build.DEVICE.length() % 10 +
                Build.DISPLAY.length() % 10 + Build.HOST.length() % 10 +
                Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10 +
                Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10 +
                Build.TAGS.length() % 10 + Build.TYPE.length() % 10 +
                Build.USER.length() % 10; //13 digits

        String serial = "unknown";
        // On Q and below, the serial's hash forms the low half of the UUID. If reading it throws,
        // the hash of "serial" is used; above Q, "unknown" is used.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q){
            serial = "serial";
            try {
                // Both int hash codes are widened to long for the two UUID halves, so the same
                // build fields always give the same UUID.
                return new UUID(m_szDevIDShort.hashCode(), android.os.Build.SERIAL.hashCode()).toString();
            }catch (Exception e){
            }
        }
        return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
    }
    /**
     * Picks the first usable identifier in order: a name-based UUID from the Android ID, then the
     * build-derived UUID, then a random UUID. The result is cached for the life of the process.
     */
    private static synchronized  String getUniqueID(Context context){
        if(!TextUtils.isEmpty(mUniqueID)){
            return mUniqueID;
        }
        Log.i("DDDDID","Deviceinfo.getUniqueID");
        String androidId = null;
        if(TextUtils.isEmpty(mAndroidId)){
            mAndroidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // One specific Android ID value is excluded, so devices reporting it fall through to the
        // build-derived UUID.
        if (!TextUtils.isEmpty(mAndroidId) &&
                !"9774d56d682e549c".equals(mAndroidId)) {
            try {
                // nameUUIDFromBytes is deterministic, so the same Android ID always maps to the
                // same UUID string.
                androidId = UUID.nameUUIDFromBytes(mAndroidId.getBytes(StandardCharsets.UTF_8)).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(androidId)) {
            androidId = getUUID();
        }
        if (TextUtils.isEmpty(androidId)) {
            // A random UUID stays stable only until the process ends, because it is held in memory
            // alone.
            androidId = UUID.randomUUID().toString();
        }
        mUniqueID = androidId;
        return mUniqueID;
    }
}
