// Stand-in for the outside Alibaba Baichuan IM/feedback SDK (not served by Maven Central): no IM service; a login answers with an error and no feedback screen opens.
package com.alibaba.mobileim.channel;

import com.alibaba.mobileim.channel.event.IWxCallback;

import java.util.Map;

public class HttpChannel {
    private static final HttpChannel INSTANCE = new HttpChannel();

    public static HttpChannel getInstance() {
        return INSTANCE;
    }

    public static String getAnnoyDomain() {
        return "";
    }

    /** No request is sent: the callback answers onError. */
    public void asyncPostRequest(String url, Map<String, String> params, IWxCallback callback) {
        if (callback != null) {
            callback.onError(-1, "IM service unavailable");
        }
    }
}
