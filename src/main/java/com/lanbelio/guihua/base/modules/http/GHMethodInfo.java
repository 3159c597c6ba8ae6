/*
 * Reads a service-interface Method once, by reflection, into plain fields. The HTTP verb and
 * relative path come from a Retrofit GET/POST/PUT/DELETE annotation. The method counts as
 * asynchronous when its last parameter is GHCallback<X>, with X as the response type; otherwise it
 * is synchronous and the response type is the return type.
 */
package com.lanbelio.guihua.base.modules.http;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;

/**
 * 接口方法的请求信息: HTTP 方法, 相对路径, 执行方式和返回类型
 */
public class GHMethodInfo {
    public enum ExecutionType {
        SYNC,
        ASYNC
    }

    public final Method method;
    public final String httpMethod;
    public final String path;
    public final ExecutionType executionType;
    /** 同步为方法的返回类型, 异步为 GHCallback 的类型参数 */
    public final Type responseType;

    public GHMethodInfo(Method method) {
        this.method = method;
        String httpMethod = null;
        String path = null;
        // If several verb annotations are present, the last one in iteration order wins.
        for (Annotation annotation : method.getAnnotations()) {
            if (annotation instanceof GET) {
                httpMethod = "GET";
                path = ((GET) annotation).value();
            } else if (annotation instanceof POST) {
                httpMethod = "POST";
                path = ((POST) annotation).value();
            } else if (annotation instanceof PUT) {
                httpMethod = "PUT";
                path = ((PUT) annotation).value();
            } else if (annotation instanceof DELETE) {
                httpMethod = "DELETE";
                path = ((DELETE) annotation).value();
            }
        }
        // Methods without a verb annotation are rejected when built, not when called.
        if (httpMethod == null) {
            throw new IllegalArgumentException("没有 HTTP 方法注解: " + method);
        }
        this.httpMethod = httpMethod;
        this.path = path;
        Type[] params = method.getGenericParameterTypes();
        // For "void get(String id, GHCallback<User> cb)" this gives ASYNC with User. For "User
        // get(String id)" it gives SYNC with User. A raw GHCallback is not a ParameterizedType, so
        // it falls through to SYNC.
        if (params.length > 0 && params[params.length - 1] instanceof ParameterizedType
                && ((ParameterizedType) params[params.length - 1]).getRawType() == GHCallback.class) {
            executionType = ExecutionType.ASYNC;
            responseType = ((ParameterizedType) params[params.length - 1]).getActualTypeArguments()[0];
        } else {
            executionType = ExecutionType.SYNC;
            responseType = method.getGenericReturnType();
        }
    }
}
