// Stand-in for Bugly Beta (in crashreport_upgrade, which checks for upgrades and patches over the network): no patch is installed.
package com.tencent.bugly.beta;

public class Beta {
    public static void installTinker(Object applicationLike) {
    }
}
