// Stand-in for the outside Bugtags agent (not served by Maven Central): a wrapper that hands the call to the wrapped OkHttp object and records nothing.
package io.bugtags.agent.instrumentation.okhttp2;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import io.bugtags.agent.instrumentation.TransactionState;

import java.io.IOException;

public class CallbackExtension implements Callback {
    private final Callback impl;

    public CallbackExtension(Callback impl, TransactionState transactionState) {
        this.impl = impl;
    }

    @Override
    public void onFailure(Request request, IOException e) {
        impl.onFailure(request, e);
    }

    @Override
    public void onResponse(Response response) throws IOException {
        impl.onResponse(response);
    }
}
