package app.net.callback;

import java.net.UnknownHostException;

import rx.Subscriber;

public abstract class ResultSubscriber<T> extends Subscriber<T> {

    public T t = null;

    @Override
    public void onCompleted() {
        try {
            onSuccess(t);
        } catch (Exception e) {
            e.printStackTrace();
        }
        onFinished(true, t, null);
    }

    @Override
    public void onError(Throwable throwable) {
        try {
            // unknown host errors are reported without a message
            if (throwable instanceof UnknownHostException) {
                onErrorMessage("");
            } else {
                onErrorMessage(throwable.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        onFinished(false, null, throwable);
    }

    @Override
    public void onNext(T o) {
        this.t = o;
    }

    public abstract void onSuccess(T t);
    public abstract void onErrorMessage(String msg);
    public abstract void onFinished(boolean success, T t, Throwable throwable);
}
