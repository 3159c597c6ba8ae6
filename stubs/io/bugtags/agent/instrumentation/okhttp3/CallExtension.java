// Stand-in for the outside Bugtags agent (not served by Maven Central): a wrapper that hands the call to the wrapped OkHttp object and records nothing.
package io.bugtags.agent.instrumentation.okhttp3;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.Timeout;

public class CallExtension implements Call {
    private final Call impl;

    public CallExtension(OkHttpClient client, Request request, Call impl) {
        this.impl = impl;
    }

    public Call getImpl() {
        return impl;
    }

    @Override
    public Request request() {
        return impl.request();
    }

    @Override
    public Response execute() throws IOException {
        return impl.execute();
    }

    @Override
    public void enqueue(Callback responseCallback) {
        impl.enqueue(responseCallback);
    }

    @Override
    public void cancel() {
        impl.cancel();
    }

    @Override
    public boolean isExecuted() {
        return impl.isExecuted();
    }

    @Override
    public boolean isCanceled() {
        return impl.isCanceled();
    }

    @Override
    public Timeout timeout() {
        return impl.timeout();
    }

    @Override
    public Call clone() {
        return new CallExtension(null, null, impl.clone());
    }
}
