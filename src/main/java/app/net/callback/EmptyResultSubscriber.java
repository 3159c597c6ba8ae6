package app.net.callback;

public class EmptyResultSubscriber<T> extends ResultSubscriber<T> {
    @Override
    public void onSuccess(T o) { }

    @Override
    public void onErrorMessage(String msg) { }

    @Override
    public void onFinished(boolean success, T t, Throwable throwable) { }

    @Override
    public void onStart() {
    }
}
