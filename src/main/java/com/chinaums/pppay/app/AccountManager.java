/*
 * Keeps the signed-in account ids and a per-installation device id in the private preferences file
 * "pppay_account", and reports whether the device is offline. saveAccount writes three keys, the
 * getters read them back with "" as the default, and clear removes them while keeping deviceId.
 */
package com.chinaums.pppay.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.chinaums.pppay.model.BindCardListInfo;

import java.util.UUID;

/**
 * The account the device is signed in with, and the device's own id.
 */
public class AccountManager {
    private static final String PREFS = "pppay_account";
    private static String localIp = "";

    /**
     * Needs AppManager to have a context. Only getDeviceId and isOfflineMode check for that first.
     */
    private static SharedPreferences prefs() {
        return AppManager.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** A random id made on first use and kept for this installation. */
    public static String getDeviceId() {
        if (AppManager.getContext() == null) {
            // Without a context no id is made or stored, so a later call can still create one.
            return "";
        }
        String id = prefs().getString("deviceId", null);
        if (id == null) {
            // A UUID is 36 characters; removing its four hyphens leaves 32 hex characters.
            id = UUID.randomUUID().toString().replace("-", "");
            // apply writes in the background, but the id is returned at once and reused by the
            // next call.
            prefs().edit().putString("deviceId", id).apply();
        }
        return id;
    }

    public static void saveAccount(BindCardListInfo info, String accountId) {
        // A null info leaves the stored account values unchanged.
        if (info == null) {
            return;
        }
        // The account comes from the accountId argument, while accountNo and usrsysid come from
        // info.
        prefs().edit().putString("account", accountId).putString("accountNo", info.accountNo)
                .putString("usrsysid", info.userSysId).apply();
    }

    public static String getCurrentAccount() {
        return prefs().getString("account", "");
    }

    public static String getAccountNo() {
        return prefs().getString("accountNo", "");
    }

    public static String getUsrsysid() {
        return prefs().getString("usrsysid", "");
    }

    public static void clear() {
        prefs().edit().remove("account").remove("accountNo").remove("usrsysid").apply();
    }

    /** Offline: the device has no network connection. */
    public static boolean isOfflineMode() {
        Context context = AppManager.getContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No active network, or one that is not connected, means offline. Without a context the
        // answer is online.
        return info == null || !info.isConnected();
    }

    public static void setLocalIp(String ip) {
        localIp = ip;
    }
}
