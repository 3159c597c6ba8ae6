package com.chinaums.pppay.util;

import org.json.JSONObject;

/**
 * JSON reading that does not throw.
 */
public class JsonUtils2 {
    /** The value of key as text, or "" when it is missing or null. */
    public static String getJsonString(JSONObject json, String key) {
        if (json == null || key == null || json.isNull(key)) {
            return "";
        }
        return json.optString(key, "");
    }
}
