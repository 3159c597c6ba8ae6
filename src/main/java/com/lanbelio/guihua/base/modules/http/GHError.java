/*
 * Unchecked error for failed requests, tagged with one of three kinds. The factories build the
 * message as the URL, a space, then detail: the IO message, the HTTP status code or the cause's
 * message. Only HTTP errors keep the response and body.
 */
package com.lanbelio.guihua.base.modules.http;

import com.google.gson.Gson;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * 请求失败: 网络错误, 服务器返回非 2xx, 或其他意外错误
 */
public class GHError extends RuntimeException {
    public enum Kind {
        NETWORK,
        HTTP,
        UNEXPECTED
    }

    private final Kind kind;
    private final Response response;
    private final String body;

    private GHError(String message, Kind kind, Response response, String body, Throwable cause) {
        super(message, cause);
        this.kind = kind;
        this.response = response;
        this.body = body;
    }

    public static GHError networkError(String url, IOException e) {
        // For example url "/profile" and message "timeout" give "/profile timeout".
        return new GHError(url + " " + e.getMessage(), Kind.NETWORK, null, null, e);
    }

    public static GHError httpError(String url, Response response, String body) {
        // response must not be null here, since its code goes into the message: "/profile" with
        // 404 gives "/profile 404".
        return new GHError(url + " " + response.code(), Kind.HTTP, response, body, null);
    }

    public static GHError unexpectedError(String url, Throwable e) {
        return new GHError(url + " " + e.getMessage(), Kind.UNEXPECTED, null, null, e);
    }

    public Kind getKind() {
        return kind;
    }

    public Response getResponse() {
        return response;
    }

    /**
     * 把错误响应的正文解析为 type
     */
    public <T> T getBodyAs(Class<T> type) {
        // For NETWORK or UNEXPECTED errors the body is null, and Gson returns null for a null
        // string. A body that is not valid JSON for type makes Gson throw.
        return new Gson().fromJson(body, type);
    }
}
