// Stand-in for the outside Bugly crash SDK: the served crashreport 4.1.9 uploads to Bugly's servers right at init (seen under Robolectric), so this one takes the calls and sends nothing.
package com.tencent.bugly.crashreport;

import android.content.Context;

import com.tencent.bugly.BuglyStrategy;

public class CrashReport {
    public static class UserStrategy extends BuglyStrategy {
        public UserStrategy(Context context) {
        }
    }

    public static void setIsDevelopmentDevice(Context context, boolean isDevelopmentDevice) {
    }

    public static void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy strategy) {
    }
}
