// Stand-in for the outside JPush/JCore SDK (not served by Maven Central): no push service; takes the calls.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static void setLatestNotificationNumber(Context context, int maxNum) {
    }

    /** No registration happens, so the id is empty as before a real registration. */
    public static String getRegistrationID(Context context) {
        return "";
    }

    public static void setBadgeNumber(Context context, int num) {
    }
}
