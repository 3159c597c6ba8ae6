/*
 * Adapts RxJava's SingleObserver to optional hooks: subscription goes to onStart, a value to
 * onSuc, and an error to onFail wrapped in a new Exception. onFinish runs last on both paths, even
 * when onSuc or onFail throws, because those exceptions are caught and printed.
 */
package com.lanbelio.rxjava;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

public class SimpleSingleObserver<T> implements SingleObserver<T> {

    public void onFinish(boolean sucOrFail, T t, Throwable error){}

    public void onStart(Disposable disposable) {}

    public void onSuc(T t) {}

    public void onFail(Exception e) {}

    @Override
    public final void onSubscribe(Disposable disposable) {
        onStart(disposable);
    }

    @Override
    public final void onSuccess(T t) {
        try {
            onSuc(t);
        } catch (Exception e) {
            e.printStackTrace();
        }
        onFinish(true, t, null);
    }

    @Override
    public final void onError(Throwable e) {
        try {
            onFail(new Exception(e));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        onFinish(false, null, e);
    }
}
