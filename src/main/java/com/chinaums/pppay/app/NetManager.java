/*
 * Posts a request bean as JSON on a new thread and hands the outcome to the callback on the main
 * thread. sendRequest shows an optional progress dialog, serializes the request, and lets post do
 * the HTTP exchange. It then parses the body into the given response class and picks exactly one
 * callback: onTimeout, onError or onSuccess. The dialog is dismissed on the main thread before the
 * callback runs.
 */
package com.chinaums.pppay.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chinaums.pppay.R;
import com.chinaums.pppay.net.NetCallback;
import com.chinaums.pppay.net.base.BaseResponse;
import com.chinaums.pppay.net.base.DeviceInfoRequest;
import com.chinaums.pppay.util.DialogUtil;
import com.chinaums.pppay.util.PayUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * Sends a request bean as JSON to the payment front end and hands the parsed response to the
 * callback on the main thread: onError when the response says it failed, onTimeout when the
 * server does not answer in time.
 */
public class NetManager {
    /**
     * Each value sets both the connect timeout and the read timeout, so one slow exchange can take
     * longer in total than this number.
     */
    public enum TIMEOUT {
        NORMAL(30000), SLOW(60000), VERY_SLOW(90000);
        public final int millis;
        TIMEOUT(int millis) {
            this.millis = millis;
        }
    }

    /**
     * Bound to the main looper, so every callback and the dialog dismissal run on the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Same as the full overload with the loading dialog shown.
     */
    public static void sendRequest(Context context, DeviceInfoRequest request, TIMEOUT timeout,
                                   Class<? extends BaseResponse> cls, NetCallback callback) {
        sendRequest(context, request, timeout, cls, true, callback);
    }






    public static void sendRequest(final Context context, final DeviceInfoRequest request, final TIMEOUT timeout,
                                   final Class<? extends BaseResponse> cls, final boolean showLoading,
                                   final NetCallback callback) {
        // A disabled request does nothing: no dialog, no thread and no callback.
        if (!request.isEnabled()) {
            return;
        }
        if (showLoading) {
            DialogUtil.showProgress(context, context.getString(R.string.connect_internet), false);
        }
        // The JSON is built on the caller's thread before the worker starts, so later changes to
        // the request do not reach the server.
        final String body = request.toJson();
        new Thread(new Runnable() {
            @Override
            public void run() {
                BaseResponse rsp = null;
                boolean timedOut = false;
                try {
                    // The URL is the server address, a slash, then the request's action. The
                    // request class name goes in the X-Request-Type header.
                    String json = post(PayUtils.getServerAddress() + "/" + request.getAction(), request.getClass().getName(),
                            body, timeout == null ? TIMEOUT.NORMAL.millis : timeout.millis);
                    rsp = BaseResponse.fromJson(json, cls);
                } catch (SocketTimeoutException e) {
                    timedOut = true;
                } catch (Exception e) {
                    rsp = null;
                }
                final BaseResponse result = rsp;
                final boolean isTimeout = timedOut;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is dismissed before the callback check, so it closes even
                        // when there is no callback.
                        if (showLoading) {
                            DialogUtil.dismissProgress();
                        }
                        if (callback == null) {
                            return;
                        }
                        // The order matters: a timeout wins, then no response, then a response
                        // marked failed, then success.
                        if (isTimeout) {
                            callback.onTimeout(context);
                        } else if (result == null) {
                            callback.onError(context, "NET", context.getString(R.string.connect_error), null);
                        } else if (result.isFailed()) {
                            callback.onError(context, result.getCode(), result.getMessage(), result);
                        } else {
                            callback.onSuccess(context, result);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Throws on connection or stream failure, and SocketTimeoutException on a timeout. HTTP error
     * statuses do not throw.
     */
    private static String post(String address, String requestType, String body, int timeoutMillis) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
        conn.setConnectTimeout(timeoutMillis);
        conn.setReadTimeout(timeoutMillis);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        conn.setRequestProperty("X-Request-Type", requestType);
        try {
            OutputStream out = conn.getOutputStream();
            try {
                out.write(body.getBytes("UTF-8"));
            } finally {
                out.close();
            }
            // For status 400 and above the error stream is read instead, so an error body is still
            // parsed as a response.
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try {
                byte[] b = new byte[4096];
                // Bytes are gathered first and decoded once at the end, so a UTF-8 character split
                // across two 4096-byte reads is not broken.
                for (int n; in != null && (n = in.read(b)) > 0; ) {
                    buf.write(b, 0, n);
                }
            } finally {
                if (in != null) {
                    in.close();
                }
            }
            return buf.toString("UTF-8");
        } finally {
            // Runs on success and on every exception, so the connection is always released.
            conn.disconnect();
        }
    }
}
