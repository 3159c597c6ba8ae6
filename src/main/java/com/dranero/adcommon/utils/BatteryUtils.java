/*
 * Reads battery state from the sticky ACTION_BATTERY_CHANGED broadcast through one lazily created
 * instance. Each query registers a null receiver with the stored filter, which returns the last
 * sticky intent without keeping any registration. Its extras are then turned into a percentage, a
 * charging flag or a plug code, and failures are logged and yield 0 or false.
 */
package com.dranero.adcommon.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class BatteryUtils {

    /**
     * volatile is required for the double-checked locking below, so other threads never see a
     * partly built instance.
     */
    private static volatile BatteryUtils instance;
    private IntentFilter intentFilter;
    private Intent batteryStatus;
    private Context context;

    private BatteryUtils(Context context) {

        this.context = context;
        intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

    }

    /**
     * Only the first call creates the instance. The Context passed then is kept for good, and the
     * argument of every later call is ignored.
     */
    public static BatteryUtils getInstance(Context context) {

        if (instance == null) {
            synchronized (BatteryUtils.class) {
                if (instance == null) {
                    instance = new BatteryUtils(context);
                }
            }
        }
        return instance;
    }

    public float getBatteryLevel() {

        float batteryLevel = 0;

        try {
            batteryStatus = context.registerReceiver(null, intentFilter);
            int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

            // Example: level 45 on scale 50 gives 90.0. If both extras are missing they default to
            // -1 and the result is 100.0.
            batteryLevel = level / (float) scale * 100;

        } catch (Throwable t) {
            t.printStackTrace();
        }

        return batteryLevel;
    }

    public boolean isCharging() {

        boolean result = false;

        try {
            batteryStatus = context.registerReceiver(null, intentFilter);
            int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            result = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                    status == BatteryManager.BATTERY_STATUS_FULL;

        } catch (Throwable t) {
            t.printStackTrace();
        }
        return result;
    }

    public int getChargePlug() {

        int result = 0;

        try {
            batteryStatus = context.registerReceiver(null, intentFilter);
            int chargePlug = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            // AC maps to 1, USB to 2 and wireless to 4; anything else, including not plugged, maps
            // to 0.
            if (chargePlug == BatteryManager.BATTERY_PLUGGED_USB) {
                result = 2;
            } else if (chargePlug == BatteryManager.BATTERY_PLUGGED_AC) {
                result = 1;
            } else if (chargePlug == BatteryManager.BATTERY_PLUGGED_WIRELESS) {
                result = 4;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return result;
    }

}
