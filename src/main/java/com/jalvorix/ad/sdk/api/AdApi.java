/*
 * Sends every request as a form-encoded POST on a two-thread pool, parses the JSON answer with
 * Gson into the requested class, and posts the result or the failure to the main thread. Each
 * public method builds its parameters on top of base, which adds device id, app version and
 * channel, then hands them to post, which calls send for the HTTP exchange. Reports pass no
 * callback, so their answers and errors are dropped. Ad configs can also be kept in shared
 * preferences and read back without the network.
 */
package com.jalvorix.ad.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.jalvorix.ad.sdk.RewardVideoAdConfiguration;
import com.jalvorix.ad.sdk.api.bean.AdRequest;
import com.jalvorix.ad.sdk.api.bean.AdResponse;
import com.jalvorix.ad.sdk.api.bean.mapping.AdResponseData;
import com.jalvorix.ad.sdk.api.bean.wina.content.WContentData;
import com.jalvorix.ad.sdk.util.ApkInstaller;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The ad server's API: content feed, ad config of a code id, and event reports. Requests are form
 * POSTs answered with JSON; the system property jalvorix.server sets the server.
 */
public class AdApi {
    /**
     * Read once when the class loads; paths such as "config" are appended directly, so the value
     * must end with a slash.
     */
    private static final String SERVER = System.getProperty("jalvorix.server", "https://api.jalvorix.example/");
    private static final String PREFS = "jalvorix_ad";
    /**
     * Two threads, so at most two requests are in flight at once; further ones wait in the queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Gson GSON = new Gson();

    public static void requestWinaContent(Context context, String codeId, int contentType, int pageSize, List<String> channelIds, int listScene, APICallback<WContentData> callback) {
        Map<String, Object> params = base(context, codeId);
        params.put("contentType", contentType);
        params.put("pageSize", pageSize);
        // The list goes through String.valueOf, so the server receives its toString text, such as
        // [a, b].
        params.put("channelIds", channelIds);
        params.put("listScene", listScene);
        post("content", params, WContentData.class, callback);
    }

    /** The config of a code id saved earlier by saveThirdCodeId, or null. */
    public static AdResponseData getCachedAdConfig(Context context, int requestCode, String codeId) {
        // The key is codeId followed by requestCode, so "abc" and 3 give "abc3"; saveThirdCodeId
        // takes its key ready-made, so callers must build it the same way. Unparsable JSON yields
        // null, the same as a missing entry.
        String raw = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(codeId + requestCode, null);
        try {
            return raw == null ? null : GSON.fromJson(raw, AdResponseData.class);
        } catch (Exception e) {
            return null;
        }
    }

    public static void requestAdConfig(Context context, int requestCode, String codeId, APICallback<AdResponseData> callback) {
        Map<String, Object> params = base(context, codeId);
        params.put("requestCode", requestCode);
        post("config", params, AdResponseData.class, callback);
    }

    public static void saveThirdCodeId(Context context, String key, String raw) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, raw).apply();
    }

    public static void reportRewardVideo(Context context, String event, String originCodeId, String codeId, int requestCode, RewardVideoAdConfiguration configuration) {
        // Short form for events without a reward: not verified, amount 0 and an empty name.
        reportRewardVideo(context, event, originCodeId, codeId, requestCode, configuration, false, 0, "");
    }

    public static void reportRewardVideo(Context context, String event, String originCodeId, String codeId, int requestCode, RewardVideoAdConfiguration configuration, boolean rewardVerify, int rewardAmount, String rewardName) {
        Map<String, Object> params = base(context, originCodeId);
        params.put("event", event);
        params.put("thirdCodeId", codeId);
        params.put("requestCode", requestCode);
        // A null configuration is reported as not muted.
        params.put("muted", configuration != null && configuration.isVideoMuted());
        params.put("rewardVerify", rewardVerify);
        params.put("rewardAmount", rewardAmount);
        params.put("rewardName", rewardName);
        post("report", params, AdResponse.class, null);
    }

    public static void reportAdResult(Context context, String codeId, int requestCode) {
        Map<String, Object> params = base(context, codeId);
        params.put("event", "result");
        params.put("requestCode", requestCode);
        post("report", params, AdResponse.class, null);
    }

    public static void requestAdReport(AdRequest request, APICallback<AdResponse> callback) {
        // No codeId is added here; the request's own params are put last and replace any base
        // field with the same key.
        Map<String, Object> params = base(request.getContext(), null);
        params.putAll(request.getParams());
        post("report", params, AdResponse.class, callback);
    }

    /** A named event of a code id (expose, click). */
    public static void reportEvent(Context context, String codeId, int requestCode, String event) {
        Map<String, Object> params = base(context, codeId);
        params.put("event", event);
        params.put("requestCode", requestCode);
        post("report", params, AdResponse.class, null);
    }

    private static Map<String, Object> base(Context context, String codeId) {
        // LinkedHashMap keeps insertion order, so body fields appear in the order they were put.
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        if (codeId != null) params.put("codeId", codeId);
        params.put("deviceId", ApkInstaller.getDeviceId(context));
        params.put("appVersion", ApkInstaller.getAppVersion(context));
        params.put("channel", ApkInstaller.getChannel(context));
        return params;
    }

    private static <T> void post(final String path, final Map<String, Object> params, final Class<T> cls, final APICallback<T> callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any failure, whether from the network, the HTTP status or Gson parsing,
                    // falls to the catch below and becomes onFailure with code -1.
                    final String raw = send(SERVER + path, params);
                    final T data = GSON.fromJson(raw, cls);
                    if (callback != null) {
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                // Both callbacks run on the main thread through MAIN, so callers
                                // may touch views directly.
                                callback.onSuccess(raw, data);
                            }
                        });
                    }
                } catch (final Exception e) {
                    if (callback != null) {
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                // String.valueOf turns a null exception message into the text
                                // "null".
                                callback.onFailure(-1, String.valueOf(e.getMessage()));
                            }
                        });
                    }
                }
            }
        });
    }

    private static String send(String url, Map<String, Object> params) throws Exception {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            if (body.length() > 0) body.append('&');
            // Keys and values are URL-encoded in UTF-8, so {codeId=a b, pageSize=10} becomes
            // codeId=a+b&pageSize=10.
            body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // Integer division picks the status class: 204/100 is 2 and passes, while 302 or 404
            // give 3 or 4 and throw, which post then reports as a failure.
            if (conn.getResponseCode() / 100 != 2) throw new java.io.IOException("HTTP " + conn.getResponseCode());
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) bos.write(buf, 0, n);
            in.close();
            return bos.toString("UTF-8");
        } finally {
            // Runs on success and on every exception, so the connection is released either way.
            conn.disconnect();
        }
    }
}
