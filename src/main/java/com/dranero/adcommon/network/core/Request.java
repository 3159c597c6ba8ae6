package com.dranero.adcommon.network.core;

import java.util.Map;

/**
 * One HTTP request for a RequestQueue: GET or POST (form parameters) to a URL. The queue reads
 * the answer text, parse() turns it into T, and the result is delivered on the main thread.
 */
public abstract class Request<T> {
    public static final int GET = 0;
    public static final int POST = 1;

    private final int method;
    private final String url;
    private final Map<String, String> params;

    public Request(int method, String url, Map<String, String> params) {
        this.method = method;
        this.url = url;
        this.params = params;
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getParams() {
        return params;
    }

    protected abstract T parse(String response) throws Exception;

    protected abstract void deliverResponse(T response);

    protected abstract void deliverError(Exception error);
}
