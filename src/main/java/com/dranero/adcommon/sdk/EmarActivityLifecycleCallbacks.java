/*
 * Counts started activities to tell when the app moves between foreground and background.
 * SensorUtils is started when the count leaves zero and stopped when it returns to zero. isLaunch
 * suppresses the start on the very first activity start, so only a return to the foreground starts
 * sensors.
 */
package com.dranero.adcommon.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dranero.adcommon.log.LogUtils;
import com.dranero.adcommon.utils.SensorUtils;

import java.util.concurrent.atomic.AtomicInteger;

public class EmarActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    private AtomicInteger startCount = new AtomicInteger();

    private boolean isLaunch = true;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        try {
            if (startCount.get() == 0) {
                LogUtils.i("onActivityStarted", "switch to foreground!" + startCount.get());
                if (!isLaunch) {
                    SensorUtils sensorUtils = SensorUtils.getInstance(
                            SspSdkManager.getInstance().getContext());
                    sensorUtils.start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both updates sit after the try block, so a sensor failure still counts the activity and
        // the later stop does not take the count below zero.
        isLaunch = false;
        startCount.incrementAndGet();
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        try {
            // Decrementing before the check means zero is seen exactly when the last started
            // activity stops, e.g. 1 becomes 0 and sensors stop.
            startCount.decrementAndGet();
            if (startCount.get() == 0) {
                LogUtils.i("onActivityStopped", "switch to background!");
                SensorUtils sensorUtils = SensorUtils.getInstance(
                        SspSdkManager.getInstance().getContext());
                sensorUtils.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
