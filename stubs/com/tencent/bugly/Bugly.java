// Stand-in for Bugly's upgrade/hotfix entry (in crashreport_upgrade, whose Beta checks for upgrades over the network): takes the call and reports nothing.
package com.tencent.bugly;

import android.content.Context;

public class Bugly {
    public static void init(Context context, String appId, boolean isDebug) {
    }
}
