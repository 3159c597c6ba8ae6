package com.chinaums.pppay.app;

import android.app.Activity;
import android.content.Context;

import com.chinaums.pppay.ActivityNFCPay;

import java.util.ArrayList;

/**
 * Keeps the application context and the stack of open payment screens, so that a flow can be
 * ended from any screen.
 */
public class AppManager {
    private static AppManager instance;
    private static Context appContext;
    private final ArrayList<Activity> activities = new ArrayList<>();

    public static synchronized void init(Context context) {
        appContext = context.getApplicationContext();
        if (instance == null) {
            instance = new AppManager();
        }
    }

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public static Context getContext() {
        return appContext;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static String getString(int resId) {
        return appContext.getString(resId);
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /** Drops the screens that are finishing or destroyed. */
    public void removeActivity() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).isFinishing() || activities.get(i).isDestroyed()) {
                activities.remove(i);
            }
        }
    }

    public Activity currentActivity() {
        removeActivity();
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public boolean hasActivity(Class<? extends Activity> cls) {
        removeActivity();
        for (Activity a : activities) {
            if (cls.isInstance(a)) {
                return true;
            }
        }
        return false;
    }

    /** Finishes every open payment screen. */
    public void exitApp() {
        for (Activity a : new ArrayList<>(activities)) {
            if (!a.isFinishing()) {
                a.finish();
            }
        }
        activities.clear();
    }

    /** Closes the NFC pay screen, which ends the card emulation payment. */
    public void stopNfcPay() {
        for (Activity a : new ArrayList<>(activities)) {
            if (a instanceof ActivityNFCPay && !a.isFinishing()) {
                a.finish();
            }
        }
    }
}
