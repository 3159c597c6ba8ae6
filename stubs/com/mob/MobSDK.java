// Stand-in for the outside MobSDK/ShareSDK (not served by Maven Central): no share or sign-in service; an attempt answers as cancelled.
package com.mob;

import android.content.Context;

public class MobSDK {
    public static void init(Context context, String appKey, String appSecret) {
    }

    public static void submitPolicyGrantResult(boolean granted, Object callback) {
    }
}
