// Stand-in for the outside Umeng update SDK (old, not served by Maven Central): no update service is reached.
package com.umeng.update;

public class UpdateStatus {
    public static final int Yes = 0;
    public static final int No = 1;
    public static final int NoneWifi = 2;
    public static final int Timeout = 3;
}
