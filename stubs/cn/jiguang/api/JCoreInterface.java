// Stand-in for the outside JPush/JCore SDK (not served by Maven Central): no push service; takes the calls.
package cn.jiguang.api;

import android.content.Context;

public class JCoreInterface {
    public static void setWakeEnable(Context context, boolean enable) {
    }
}
