package io.bugtags.agent.instrumentation.okhttp3;

import io.bugtags.agent.instrumentation.ReplaceCallSite;
import io.bugtags.agent.instrumentation.httpurl.HttpURLConnectionExtension;
import io.bugtags.agent.instrumentation.httpurl.HttpsURLConnectionExtension;
import io.bugtags.agent.logging.AgentLog;
import io.bugtags.agent.logging.AgentLogManager;

import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.OkUrlFactory;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Internal;
import okhttp3.internal.connection.StreamAllocation;

public class OkHttp3Instrumentation {
    private static final AgentLog log = AgentLogManager.getAgentLog();

    @ReplaceCallSite
    public static Request build(Request.Builder builder) {
        return (new RequestBuilderExtension(builder)).build();
    }

    @ReplaceCallSite
    public static Call newCall(OkHttpClient client, Request request) {
        // The client creates the real call first, and it is handed to CallExtension together with
        // the client and request.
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

        // Only an https URL whose connection is an HttpsURLConnection gets the HTTPS wrapper;
        // http, other protocols and https without that type all get the plain wrapper.
        return protocol.equals("http") ? new HttpURLConnectionExtension(conn) : (protocol.equals("https") && conn instanceof HttpsURLConnection ? new HttpsURLConnectionExtension((HttpsURLConnection)conn) : new HttpURLConnectionExtension(conn));
    }

    @ReplaceCallSite
    public static void setCallWebSocket(Internal internal, Call call) {
        // Any exception from the hook is logged by its message only and swallowed, so it never
        // reaches the caller.
        try {
            // OkHttp's internals expect the real call, not the wrapper
            if (call instanceof CallExtension) {
                call = ((CallExtension) call).getImpl();
            }
            internal.setCallWebSocket(call);
        } catch (Exception e) {
            log.error(e.getMessage());
        }
    }

    @ReplaceCallSite
    public static StreamAllocation callEngineGetStreamAllocation(Internal internal, Call call) {
        StreamAllocation streamAllocation = null;
        try {
            // The call is unwrapped as in setCallWebSocket. If the hook throws, the error is
            // logged and the initial null is returned, so callers can receive a null allocation.
            if (call instanceof CallExtension) {
                call = ((CallExtension) call).getImpl();
            }
            streamAllocation = internal.callEngineGetStreamAllocation(call);
        } catch (Exception e) {
            log.error(e.getMessage());
        }

        return streamAllocation;
    }

}
