/*
 * Declares operations over a group of Activity instances: adding and removing one, reading the
 * current one, checking for a single entry, and bulk removal keyed by a class.
 */
package com.aldator.timiclient.screen;

import android.app.Activity;

public interface TIMIIScreenManager {
    public void pushActivity(Activity activity);

    public void popActivity(Activity activity);

    public Activity currentActivity();

    public boolean isOnlyOne();

    public void popAllActiviryExceptMain(Class cls);

}
