// Stand-in for Bugly's upgrade/hotfix entry (crashreport_upgrade checks for upgrades, and crashreport uploads, over the network at init): takes the call and reports nothing.
package com.tencent.bugly;

import android.content.Context;

public class Bugly {
    public static void init(Context context, String appId, boolean isDebug) {
    }
}
