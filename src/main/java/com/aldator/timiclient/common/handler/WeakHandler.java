/*
 * Handler that passes each message to a weakly held callback, so pending messages do not keep that
 * callback reachable.
 */
package com.aldator.timiclient.common.handler;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler<T extends Handler.Callback> extends Handler {
    private WeakReference callbackRef;

    /**
     * 通过弱引用持有 callback，把消息转交给它处理
     */
    public WeakHandler(T callback) {
        super();
        callbackRef = new WeakReference(callback);
    }

    public void handleMessage(Message msg) {
        T callback = (T) callbackRef.get();
        // Once the callback has been collected, its messages are dropped.
        if (callback != null) {
            callback.handleMessage(msg);
        }
    }
}
