package com.privilia.ads.sdk;

import android.app.Activity;

import java.lang.ref.WeakReference;

/** Remembers the ad activity on screen last, without keeping it alive. */
public class ActivityTracker {
    private static WeakReference<Activity> current = new WeakReference<Activity>(null);

    public static void track(Activity activity) {
        current = new WeakReference<Activity>(activity);
    }

    public static Activity current() {
        return current.get();
    }
}
