// Stand-in for the outside Bugtags agent (not served by Maven Central): a wrapper that hands the call to the wrapped OkHttp object and records nothing.
package io.bugtags.agent.instrumentation.okhttp2;

import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

public class ResponseBuilderExtension extends Response.Builder {
    private final Response.Builder impl;

    public ResponseBuilderExtension(Response.Builder impl) {
        this.impl = impl;
    }

    @Override
    public Response.Builder body(ResponseBody body) {
        return impl.body(body);
    }

    @Override
    public Response build() {
        return impl.build();
    }
}
