/*
 * Two-way result callback: success with the value, or failure with a GHError.
 */
package com.lanbelio.guihua.base.modules.http;

/**
 * 异步请求的结果, 在主线程回调
 */
public interface GHCallback<T> {
    void success(T result);

    void failure(GHError error);
}
