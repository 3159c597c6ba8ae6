/*
 * Result callback with an onSuccess overload for each body shape, plus failure and network-error
 * hooks.
 */
package com.aldator.timiclient.utils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public interface HttpResponseHandler<T> {

    void onSuccess(String content);

    void onSuccess(JSONObject jo);

    void onSuccess(JSONArray ja);

    void onSuccess(List<T> items);

    void onSuccess(T item);

    void onSuccess();

    void onFailure(String errorMsg);

    void onNetworkError();
}
