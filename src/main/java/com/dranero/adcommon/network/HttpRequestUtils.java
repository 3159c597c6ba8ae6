/*
 * Builds a Request from the caller's API map and adds it to SspSdkManager's shared queue, which
 * does the network work. The anonymous Request's hooks turn the answer text into the bean with
 * Gson and pass the outcome to the listener on the main thread.
 */
package com.dranero.adcommon.network;

import com.dranero.adcommon.SdkConstants;
import com.dranero.adcommon.bean.BasicRequestBean;
import com.dranero.adcommon.callback.RequestResultListener;
import com.dranero.adcommon.network.core.Request;
import com.dranero.adcommon.sdk.SspSdkManager;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends an API map (the URL under SdkConstants.URL_ADDRESS, the other entries as parameters) and
 * parses the JSON answer into the given bean class.
 */
public class HttpRequestUtils {

    public static <T extends BasicRequestBean> void requestGetMethod(Map<String, String> api, Class<T> cls, RequestResultListener<T> listener) {
        request(Request.GET, api, cls, listener);
    }

    public static <T extends BasicRequestBean> void requestPostMethod(Map<String, String> api, Class<T> cls, RequestResultListener<T> listener) {
        request(Request.POST, api, cls, listener);
    }

    private static <T extends BasicRequestBean> void request(int method, Map<String, String> api, final Class<T> cls, final RequestResultListener<T> listener) {
        // Copies the map so that removing the URL key leaves the caller's map as it was; every
        // other entry becomes a query or form parameter.
        Map<String, String> params = new HashMap<String, String>(api);
        String url = params.remove(SdkConstants.URL_ADDRESS);
        SspSdkManager.getInstance().addRequest(new Request<T>(method, url, params) {
            @Override
            protected T parse(String response) {
                // An empty body parses to null, which deliverResponse reports as a failure;
                // malformed JSON throws, and the queue turns that into deliverError.
                return new Gson().fromJson(response, cls);
            }

            @Override
            protected void deliverResponse(T response) {
                if (listener == null) return;
                if (response == null) {
                    listener.onRequestFailed(new Exception("empty response"), null);
                } else {
                    listener.onRequestSuccess(response);
                }
            }

            @Override
            protected void deliverError(Exception error) {
                // Network and parse errors always reach the listener with a null bean.
                if (listener != null) listener.onRequestFailed(error, null);
            }
        });
    }
}
