/*
 * Finds the activity behind a context by unwrapping ContextWrapper layers through getBaseContext.
 */
package com.dranero.adcommon.video;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class EmarVideoUtil {
    /** The activity a context belongs to, or null. */
    public static Activity scanForActivity(Context context) {
        if (context == null) return null;
        if (context instanceof Activity) return (Activity) context;
        if (context instanceof ContextWrapper) return scanForActivity(((ContextWrapper) context).getBaseContext());
        // A context that is neither an Activity nor a wrapper ends the search.
        return null;
    }
}
