/*
 * Opens the system's wireless and network settings screen as a new activity, started from the
 * given activity.
 */
package com.lanbelio.util;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

public class PageUtils {
    /**
     * 打开系统的网络设置
     */
    public static void openNetworkSettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }
}
