package com.jalvorix.ad.sdk.util.json;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {
    /** Puts the value; a value JSON cannot hold is left out. */
    public static void put(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            // left out
        }
    }
}
