/*
 * Turns calls on a service interface into HTTP requests. create() returns a dynamic proxy whose
 * handler looks up a cached GHMethodInfo for each method. createRequest() builds an OkHttp Request
 * from the parameter annotations plus whatever the GHRequestInterceptor adds, and invokeSync() or
 * invokeAsync() executes it. Both paths end in parse(), which reads the body and turns I/O
 * failures, non-2xx status and JSON errors into GHError; otherwise it deserializes into the
 * method's response type with Gson. Every GHError passes through handle() first, so the optional
 * GHErrorHandler sees each failure before it is thrown or delivered to a callback.
 */
package com.lanbelio.guihua.base.modules.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.lanbelio.guihua.webservice.apibean.BaseApiBean;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * SDK 的 REST 客户端: 按接口方法上的注解 (retrofit2.http 的 GET/POST/Path/Query/QueryMap/Field/FieldMap/Header/HeaderMap)
 * 经 OkHttp 发请求, 用 Gson 解析 JSON 响应. 非 2xx 响应与网络错误以 GHError 抛出 (异步时交给 GHCallback.failure).
 */
public class GHRestAdapter {
    /**
     * Always ends with a slash (set in the constructor), so relative method paths can be appended
     * by plain string concatenation.
     */
    private final String endpoint;
    private final OkHttpClient client;
    private final GHRequestInterceptor requestInterceptor;
    private final GHErrorHandler errorHandler;
    private final Gson gson = new Gson();
    /**
     * Shared with every proxy made by create(), so each interface method is parsed once per
     * adapter; ConcurrentHashMap allows lookups and inserts from several threads without extra
     * locking.
     */
    private final Map<Method, GHMethodInfo> methodDetailsCache = new ConcurrentHashMap<>();

    private GHRestAdapter(Builder builder) {
        this.endpoint = builder.endpoint.endsWith("/") ? builder.endpoint : builder.endpoint + "/";
        // The client and interceptor fall back to a fresh OkHttpClient and the no-op interceptor,
        // so later code never null-checks them; errorHandler may stay null.
        this.client = builder.client != null ? builder.client : new OkHttpClient();
        this.requestInterceptor = builder.requestInterceptor != null ? builder.requestInterceptor : GHRequestInterceptor.NONE;
        this.errorHandler = builder.errorHandler;
    }

    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> service) {
        // Every method call on the proxy is routed to a GHRestHandler that holds this adapter and
        // the shared method cache.
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, new GHRestHandler(this, methodDetailsCache));
    }

    /**
     * Returns the cached GHMethodInfo for method, building and storing it on first use.
     */
    public static GHMethodInfo getMethodInfo(Map<Method, GHMethodInfo> cache, Method method) {
        GHMethodInfo info = cache.get(method);
        if (info == null) {
            info = new GHMethodInfo(method);
            cache.put(method, info);
        }
        return info;
    }

    /**
     * args must line up with the method's parameters by index, since args[i] is read for the
     * annotations of parameter i.
     */
    public Request createRequest(GHMethodInfo methodInfo, Object[] args) {
        // Insertion-ordered maps keep headers, query parameters and form fields in parameter
        // order; a later put with the same name replaces the earlier value.
        final Map<String, String> headers = new LinkedHashMap<>();
        final Map<String, String> pathParams = new LinkedHashMap<>();
        final Map<String, String> queryParams = new LinkedHashMap<>();
        Map<String, String> fields = new LinkedHashMap<>();
        Annotation[][] annotations = methodInfo.method.getParameterAnnotations();
        for (int i = 0; i < annotations.length; i++) {
            Object arg = args[i];
            for (Annotation annotation : annotations[i]) {
                if (annotation instanceof Path) {
                    // @Path values are taken even when the argument is null, which gives the text
                    // "null"; every other annotation skips null arguments.
                    pathParams.put(((Path) annotation).value(), String.valueOf(arg));
                } else if (annotation instanceof Query && arg != null) {
                    queryParams.put(((Query) annotation).value(), String.valueOf(arg));
                } else if (annotation instanceof QueryMap && arg != null) {
                    // Map arguments are cast without a type check, and putAll drops entries whose
                    // key or value is null.
                    putAll(queryParams, (Map<?, ?>) arg);
                } else if (annotation instanceof Field && arg != null) {
                    fields.put(((Field) annotation).value(), String.valueOf(arg));
                } else if (annotation instanceof FieldMap && arg != null) {
                    putAll(fields, (Map<?, ?>) arg);
                } else if (annotation instanceof Header && arg != null) {
                    headers.put(((Header) annotation).value(), String.valueOf(arg));
                } else if (annotation instanceof HeaderMap && arg != null) {
                    putAll(headers, (Map<?, ?>) arg);
                }
            }
        }
        // Runs after the annotations are read, so a value the interceptor adds overwrites a
        // parameter of the same name.
        requestInterceptor.intercept(new GHRequestInterceptor.RequestFacade() {
            @Override
            public void addHeader(String name, String value) {
                headers.put(name, value);
            }

            @Override
            public void addPathParam(String name, String value) {
                pathParams.put(name, value);
            }

            @Override
            public void addQueryParam(String name, String value) {
                queryParams.put(name, value);
            }

            @Override
            public void addEncodePathParam(String name, String value) {
                pathParams.put(name, value);
            }

            @Override
            public void addEncodeQueryParam(String name, String value) {
                queryParams.put(name, value);
            }
        });
        String path = methodInfo.path;
        for (Map.Entry<String, String> entry : pathParams.entrySet()) {
            path = path.replace("{" + entry.getKey() + "}", HttpUrl.parse("http://h/").newBuilder().addPathSegment(entry.getValue()).build().encodedPath().substring(1));
        }
        HttpUrl.Builder url = HttpUrl.parse(endpoint + (path.startsWith("/") ? path.substring(1) : path)).newBuilder();
        for (Map.Entry<String, String> entry : queryParams.entrySet()) {
            url.addQueryParameter(entry.getKey(), entry.getValue());
        }
        // header() replaces any earlier header with the same name.
        Request.Builder request = new Request.Builder().url(url.build());
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            request.header(entry.getKey(), entry.getValue());
        }
        RequestBody body = null;
        // GET requests carry no body and ignore form fields. Every other method gets a
        // form-encoded body, or a zero-length one when there are no fields, because OkHttp rejects
        // methods such as POST with a null body.
        if (!"GET".equals(methodInfo.httpMethod)) {
            FormEncodingBuilder form = new FormEncodingBuilder();
            for (Map.Entry<String, String> entry : fields.entrySet()) {
                form.add(entry.getKey(), entry.getValue());
            }
            body = fields.isEmpty() ? RequestBody.create(null, new byte[0]) : form.build();
        }
        request.method(methodInfo.httpMethod, body);
        return request.build();
    }

    /**
     * Copies entries as strings, skipping any entry whose key or value is null.
     */
    private static void putAll(Map<String, String> target, Map<?, ?> source) {
        for (Map.Entry<?, ?> entry : source.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                target.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
    }

    /**
     * Blocks the calling thread and returns the parsed result; it throws GHError for I/O failures,
     * HTTP status and parse failures.
     */
    public Object invokeSync(GHMethodInfo methodInfo, Request request, Object[] args) {
        Response response;
        try {
            response = client.newCall(request).execute();
        } catch (IOException e) {
            throw handle(GHError.networkError(request.urlString(), e));
        }
        return parse(methodInfo, request, response);
    }

    @SuppressWarnings("unchecked")
    public void invokeAsync(final GHMethodInfo methodInfo, final Request request, final GHCallback callback, Object[] args) {
        // Bound to the main looper, so callbacks can touch views whatever thread started the call.
        final Handler main = new Handler(Looper.getMainLooper());
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request r, final IOException e) {
                final GHError error = handle(GHError.networkError(request.urlString(), e));
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.failure(error);
                    }
                });
            }

            @Override
            public void onResponse(Response response) {
                try {
                    final Object result = parse(methodInfo, request, response);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.success(result);
                        }
                    });
                } catch (final GHError error) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.failure(error);
                        }
                    });
                }
            }
        });
    }

    /**
     * Reads the whole body before checking the status, so an HTTP error can carry the server's
     * response text.
     */
    private Object parse(GHMethodInfo methodInfo, Request request, Response response) {
        String body;
        try {
            body = response.body().string();
        } catch (IOException e) {
            throw handle(GHError.networkError(request.urlString(), e));
        }
        if (!response.isSuccessful()) {
            // Any status outside 200–299 becomes an HTTP error.
            throw handle(GHError.httpError(request.urlString(), response, body));
        }
        // Methods declared void or Void skip JSON parsing and yield null.
        if (methodInfo.responseType == void.class || methodInfo.responseType == Void.class) {
            return null;
        }
        try {
            Object result = gson.fromJson(body, methodInfo.responseType);
            // API beans also receive the response's Date header, keeping the server time next to
            // the data.
            if (result instanceof BaseApiBean) {
                ((BaseApiBean) result).headerDate = response.header("Date");
            }
            return result;
        } catch (RuntimeException e) {
            throw handle(GHError.unexpectedError(request.urlString(), e));
        }
    }

    /**
     * Lets the error handler observe the error, then returns it unchanged so callers can write
     * throw handle(...).
     */
    private GHError handle(GHError error) {
        if (errorHandler != null) {
            errorHandler.handleError(error);
        }
        return error;
    }

    /**
     * 请求出错时先交给它 (例如令牌失效时通知宿主)
     */
    public interface GHErrorHandler {
        void handleError(GHError error);
    }

    /**
     * Only the endpoint is required; the client and interceptor have defaults, and the error
     * handler is optional.
     */
    public static class Builder {
        private String endpoint;
        private OkHttpClient client;
        private GHRequestInterceptor requestInterceptor;
        private GHErrorHandler errorHandler;

        public Builder setEndpoint(String endpoint) {
            this.endpoint = endpoint;
            return this;
        }

        public Builder setClient(OkHttpClient client) {
            this.client = client;
            return this;
        }

        public Builder setRequestInterceptor(GHRequestInterceptor requestInterceptor) {
            this.requestInterceptor = requestInterceptor;
            return this;
        }

        public Builder setErrorHandler(GHErrorHandler errorHandler) {
            this.errorHandler = errorHandler;
            return this;
        }

        public GHRestAdapter build() {
            return new GHRestAdapter(this);
        }
    }
}
