/*
 * Shows toasts only while SdkManager's debug flag is set. One static Toast is reused, so a new
 * message replaces the text and duration of the current one instead of stacking.
 */
package com.dranero.sspsdk.sdk;

import android.content.Context;
import android.widget.Toast;

/**
 * @描述 debug模式下显示Toast
 */
public class DebugToast {
    public static int defaultDuration = Toast.LENGTH_SHORT;
    private static Toast toast;

    /**
     * 默认Toast显示时长
     * */
    public static void show(CharSequence msg, Context context) {
        showWithDuration(msg, defaultDuration, context);
    }

    /**
     * 指定时间显示Toast
     * */
    public static void showWithDuration(CharSequence msg, int duration, Context context) {
        if (SdkManager.getInstance().isDebug()) {
            if (toast == null) {
                // The first call's context creates the shared Toast, and later calls ignore their
                // context argument.
                toast = Toast.makeText(context, msg, duration);
            } else {
                toast.setText(msg);
                toast.setDuration(duration);
            }
            toast.show();
        }
    }
}
