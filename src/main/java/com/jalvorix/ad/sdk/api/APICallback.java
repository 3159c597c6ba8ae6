package com.jalvorix.ad.sdk.api;

/** Answer of an AdApi request, on the main thread. */
public abstract class APICallback<T> {
    public abstract void onSuccess(T data);

    /** With the raw answer text; by default passes the data on. */
    public void onSuccess(String raw, T data) {
        onSuccess(data);
    }

    public abstract void onFailure(int code, String message);
}
