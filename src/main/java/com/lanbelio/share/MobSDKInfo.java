/*
 * Holds an app key, an app secret and a nested settings map, all set only in the constructor and
 * read back through getters.
 */
package com.lanbelio.share;

import java.util.HashMap;

public class MobSDKInfo {
    private String appKey;
    private String appSecret;
    private HashMap<String, HashMap<String, Object>> devInfoMap;

    /**
     * Stores the arguments as given without null checks, so any field may be null.
     */
    public MobSDKInfo(String appKey, String appSecret, HashMap<String, HashMap<String, Object>> devInfoMap) {
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.devInfoMap = devInfoMap;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    /**
     * Returns the map instance passed to the constructor, so changes made through it show here
     * too.
     */
    public HashMap<String, HashMap<String, Object>> getDevInfoMap() {
        return devInfoMap;
    }
}
