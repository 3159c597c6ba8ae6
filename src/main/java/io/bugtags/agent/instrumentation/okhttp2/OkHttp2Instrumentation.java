package io.bugtags.agent.instrumentation.okhttp2;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import io.bugtags.agent.instrumentation.ReplaceCallSite;
import io.bugtags.agent.instrumentation.httpurl.HttpURLConnectionExtension;
import io.bugtags.agent.instrumentation.httpurl.HttpsURLConnectionExtension;
import io.bugtags.agent.logging.AgentLog;
import io.bugtags.agent.logging.AgentLogManager;

import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class OkHttp2Instrumentation {
    private static final AgentLog log = AgentLogManager.getAgentLog();

    @ReplaceCallSite
    public static Request build(Request.Builder builder) {
        return (new RequestBuilderExtension(builder)).build();
    }

    @ReplaceCallSite
    public static Call newCall(OkHttpClient client, Request request) {
        // The client creates the real call first, and CallExtension delegates all network work to
        // it.
        return new CallExtension(client, request, client.newCall(request));
    }

    @ReplaceCallSite
    public static Response.Builder body(Response.Builder builder, ResponseBody body) {
        return (new ResponseBuilderExtension(builder)).body(body);
    }

    @ReplaceCallSite
    public static Response.Builder newBuilder(Response.Builder builder) {
        return new ResponseBuilderExtension(builder);
    }

    @ReplaceCallSite
    public static HttpURLConnection open(OkUrlFactory okFactory, URL URL) {
        HttpURLConnection conn = okFactory.open(URL);
        String protocol = URL.getProtocol();

        // An http URL gets the plain wrapper. An https URL gets the HTTPS wrapper only when the
        // opened connection really is an HttpsURLConnection, because the cast needs that type. Any
        // other protocol, or https without that type, falls back to the plain wrapper.
        return protocol.equals("http") ? new HttpURLConnectionExtension(conn) : (protocol.equals("https") && conn instanceof HttpsURLConnection ? new HttpsURLConnectionExtension((HttpsURLConnection)conn) : new HttpURLConnectionExtension(conn));
    }
}
