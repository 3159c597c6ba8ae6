// Stand-in for the outside Alibaba Baichuan IM/feedback SDK (not served by Maven Central): no IM service; a login answers with an error and no feedback screen opens.
package com.alibaba.mobileim;

public class YWAPI {
    /** Nobody is logged in. */
    public static String getCurrentUser() {
        return "";
    }

    public static String getAppKey() {
        return "";
    }

    public static YWIMKit getIMKitInstance(String userId) {
        return new YWIMKit();
    }

    public static YWIMKit getIMKitInstance(String userId, String appKey) {
        return new YWIMKit();
    }
}
