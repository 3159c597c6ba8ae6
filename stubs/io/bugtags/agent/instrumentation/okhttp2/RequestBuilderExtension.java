// Stand-in for the outside Bugtags agent (not served by Maven Central): a wrapper that hands the call to the wrapped OkHttp object and records nothing.
package io.bugtags.agent.instrumentation.okhttp2;

import com.squareup.okhttp.Request;

public class RequestBuilderExtension extends Request.Builder {
    private final Request.Builder impl;

    public RequestBuilderExtension(Request.Builder impl) {
        this.impl = impl;
    }

    @Override
    public Request build() {
        return impl.build();
    }
}
