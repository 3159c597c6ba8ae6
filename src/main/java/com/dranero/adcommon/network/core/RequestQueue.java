/*
 * Runs each added request on a fixed pool of worker threads. perform builds the URL or form body
 * from the params, opens an HttpURLConnection and reads the whole answer as UTF-8 text. parse
 * converts that text on the same worker. The result, or any exception from those steps, is then
 * posted to the main looper, so each request gets exactly one of deliverResponse or deliverError
 * on the UI thread.
 */
package com.dranero.adcommon.network.core;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs requests on worker threads and delivers their results on the main thread. */
public class RequestQueue {
    private final ExecutorService executor;
    /**
     * Bound to the main looper, so delivery runs on the UI thread whichever thread called add.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public RequestQueue(int threads) {
        // The thread count stays fixed for the queue's life; further requests wait in the pool's
        // queue.
        executor = Executors.newFixedThreadPool(threads);
    }

    public <T> Request<T> add(final Request<T> request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final T result = request.parse(perform(request));
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            request.deliverResponse(result);
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            request.deliverError(e);
                        }
                    });
                }
            }
        });
        // Returns at once; the request has only been queued, not yet sent.
        return request;
    }

    private static String encode(Map<String, String> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Puts a separator before every entry except the first, e.g. {a=1, b=x y} gives
                // "a=1&b=x+y", in the map's iteration order.
                if (sb.length() > 0) sb.append('&');
                // A null value is sent as empty text, giving "key=".
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        }
        return sb.toString();
    }

    private static String perform(Request<?> request) throws Exception {
        String query = encode(request.getParams());
        String url = request.getUrl();
        if (request.getMethod() == Request.GET && query.length() > 0) {
            // Adds "?" when the URL has none, nothing when it already ends in ? or &, and "&"
            // otherwise, e.g. "a?x=1" plus "y=2" gives "a?x=1&y=2".
            url = url + (url.contains("?") ? (url.endsWith("?") || url.endsWith("&") ? "" : "&") : "?") + query;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // A timeout throws, so it reaches the request through deliverError.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        try {
            if (request.getMethod() == Request.POST) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                // Sends the params as a form body; for GET they are already in the URL.
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(query.getBytes("UTF-8"));
                out.close();
            }
            int code = conn.getResponseCode();
            // Any status outside 2xx fails before the body is read.
            if (code < 200 || code >= 300) {
                throw new java.io.IOException("HTTP " + code);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Buffers the whole body in memory before decoding it as UTF-8.
            while ((n = in.read(buf)) > 0) {
                bos.write(buf, 0, n);
            }
            in.close();
            return bos.toString("UTF-8");
        } finally {
            // Runs after both success and failure, so the connection is always released.
            conn.disconnect();
        }
    }
}
