/*
 * Tracks whether the app as a whole is in the foreground, using activity lifecycle callbacks
 * registered once on the Application. A resume while not in the foreground sets the state and
 * notifies every listener. A pause posts a 500 ms check that reports background only if no resume
 * came in between, so moving from one activity to the next does not count as leaving the app. The
 * foreground, paused and check fields are shared by the callbacks and the posted check.
 */
package com.aldator.timiclient;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;

import com.aldator.timiclient.utils.SimpleActivityLifecycleCallbacks;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells listeners when the app as a whole comes to the foreground (an activity resumes while in
 * the background) or goes to the background (no activity resumed within 500 ms of a pause).
 */
public class ForegroundCallbacks extends SimpleActivityLifecycleCallbacks {

    public interface Listener {
        void onBecameForeground(Activity activity);

        void onBecameBackground(Activity activity);
    }

    private static ForegroundCallbacks instance;
    private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();
    private final Handler handler = new Handler();
    private boolean foreground;
    private boolean paused = true;
    private Runnable check;

    /**
     * Creates and registers the single instance on the first call; later calls return that
     * instance, so the callbacks are never registered twice. get() returns null until this has
     * run.
     */
    public static ForegroundCallbacks init(Application application) {
        if (instance == null) {
            instance = new ForegroundCallbacks();
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public static ForegroundCallbacks get() {
        return instance;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        paused = false;
        boolean wasBackground = !foreground;
        foreground = true;
        if (check != null) {
            handler.removeCallbacks(check);
        }
        if (wasBackground) {
            for (Listener listener : listeners) {
                listener.onBecameForeground(activity);
            }
        }
    }

    @Override
    public void onActivityPaused(final Activity activity) {
        paused = true;
        if (check != null) {
            handler.removeCallbacks(check);
        }
        // Each pause replaces any check still pending, so only the last pause within the 500 ms
        // window can report background.
        handler.postDelayed(check = new Runnable() {
            @Override
            public void run() {
                if (foreground && paused) {
                    foreground = false;
                    for (Listener listener : listeners) {
                        listener.onBecameBackground(activity);
                    }
                }
            }
        }, 500);
    }
}
