/*
 * Holds the context and the parameters of one ad-server request. The map keeps insertion order,
 * and a repeated key, such as a second setAdId, replaces the earlier value.
 */
package com.jalvorix.ad.sdk.api.bean;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/** Parameters of a request to the ad server, for one ad id. */
public class AdRequest {
    private final Context context;
    private final Map<String, Object> params = new LinkedHashMap<String, Object>();

    public AdRequest(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setAdId(String adId) {
        params.put("adId", adId);
    }

    public void addParam(String key, Object value) {
        params.put(key, value);
    }

    /**
     * Returns the request's own map, so changes made through it change this request.
     */
    public Map<String, Object> getParams() {
        return params;
    }
}
