// Stand-in for the outside JPush/JCore SDK (not served by Maven Central): no push service; takes the calls.
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {
    public static void setAuth(Context context, boolean auth) {
    }
}
