package com.privilia.ads.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/** The ad data handed to AdActivity as JSON (the "data" extra); no data gives an empty object. */
public class AdResponse {
    private final JSONObject json;

    public AdResponse(String json) throws JSONException {
        this.json = new JSONObject(json == null ? "{}" : json);
    }

    public JSONObject getJson() {
        return json;
    }
}
