// Stand-in for the outside Umeng update SDK (old, not served by Maven Central): no update service is reached.
package com.umeng.update;

import android.content.Context;

/** A check answers UpdateStatus.No: there is no newer version to offer. */
public class UmengUpdateAgent {
    private static UmengUpdateListener listener;

    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    public static void forceUpdate(Context context) {
        if (listener != null) {
            listener.onUpdateReturned(UpdateStatus.No, null);
        }
    }
}
