/*
 * Keeps a single process-wide stack of open activities, with the most recently pushed one on top.
 * Every read and write of the stack locks on the instance.
 */
package com.lanbelio.guihua.base.modules.screen;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Stack;

public class GHScreenManager implements GHIScreenManager {
    private static final GHScreenManager INSTANCE = new GHScreenManager();
    private final Stack<FragmentActivity> activities = new Stack<>();

    public static GHScreenManager getInstance() {
        return INSTANCE;
    }

    @Override
    public synchronized void pushActivity(FragmentActivity activity) {
        // Removing first means pushing an activity again moves it to the top instead of adding a
        // duplicate.
        activities.remove(activity);
        activities.push(activity);
    }

    @Override
    public synchronized void popActivity(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public synchronized FragmentActivity currentActivity() {
        return activities.isEmpty() ? null : activities.peek();
    }

    @Override
    public synchronized boolean isOnlyOne() {
        return activities.size() == 1;
    }

    @Override
    public void popAllActiviryExceptMain(Class cls) {
        ArrayList<FragmentActivity> list;
        synchronized (this) {
            // Copies the stack under the lock and finishes activities outside it; popActivity
            // takes the lock again for each one. Only the exact class cls is kept, not its
            // subclasses.
            list = new ArrayList<>(activities);
        }
        for (FragmentActivity activity : list) {
            if (cls == null || !cls.equals(activity.getClass())) {
                popActivity(activity);
                activity.finish();
            }
        }
    }
}
