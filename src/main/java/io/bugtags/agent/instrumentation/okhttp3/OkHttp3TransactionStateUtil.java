/*
 * Fills a TransactionState from okhttp3 requests and responses and sends the finished transaction.
 * When a call starts it records the URL, method, headers and a size-limited Base64 copy of the
 * request body. When the response arrives it records the status, length and headers and may
 * capture a matching body copy, then it ends the state and sends it. okhttp3's ResponseBody
 * source() and contentLength() declare no IOException, so a failed body read is replayed by a
 * source whose every read throws, and the reported length is the buffered size. The returned
 * response, not the one passed in, must reach the caller, because the body as received has been
 * read.
 */
package io.bugtags.agent.instrumentation.okhttp3;

import android.util.Base64;

import com.bugtags.library.obfuscated.IoUtils;

import io.bugtags.agent.Agent;
import io.bugtags.agent.instrumentation.TransactionData;
import io.bugtags.agent.instrumentation.TransactionState;
import io.bugtags.agent.instrumentation.TransactionStateUtil;
import io.bugtags.agent.logging.AgentLog;
import io.bugtags.agent.logging.AgentLogManager;

import java.io.IOException;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

public class OkHttp3TransactionStateUtil extends TransactionStateUtil {
    private static final AgentLog log = AgentLogManager.getAgentLog();

    public static void inspectAndInstrument(TransactionState state, Request request) {
        // The HttpUrl is converted to its string form for the shared recorder.
        inspectAndInstrument(state, request.url().toString(), request.method());
        state.setRawRequestHeaders(request.headers().toString());
        RequestBody requestBody = request.body();
        if (requestBody != null) {
            try {
                Buffer buffer = new Buffer();
                requestBody.writeTo(buffer);
                long size = buffer.size();
                // Capture at most the configured request body limit
                byte[] body = buffer.readByteArray(size > Agent.getRequestBodyLimit() ? Agent.getRequestBodyLimit() : size);
                // bytesSent records the captured length: a 5000-byte body under a 4096-byte limit
                // records 4096, not 5000.
                state.setBytesSent(body.length);
                state.setRequestBody(Base64.encodeToString(body, 0));
                IoUtils.closeQuietly(buffer);
            } catch (IOException e) {
                // The exception is swallowed, leaving only the URL, method and headers recorded.
                e.printStackTrace();
            }
        }

    }

    public static Response inspectAndInstrumentResponse(TransactionState state, Response response) {
        int statusCode = response.code();
        long contentLength = 0L;

        try {
            // A null body throws here and leaves the length at 0; an unknown length comes back as
            // -1.
            contentLength = response.body().contentLength();
        } catch (Exception e) {
            log.warning("Missing body or content length ");
        }

        inspectAndInstrumentResponse(state, (int) contentLength, statusCode);
        return addTransactionAndErrorData(state, response);
    }

    private static Response addTransactionAndErrorData(TransactionState state, Response response) {
        state.joinRequestHeaders();
        state.setRawResponseHeaders(response.headers().toString());
        state.joinResponseHeaders();
        final ResponseBody body = response.body();
        if (body != null && body.contentType() != null) {
            String contentType = body.contentType().toString();
            state.setContentType(contentType);
            if (contentType != null) {
                // find() accepts a partial match within the content type; a non-matching type
                // leaves the incoming response and its body untouched.
                Matcher matcher = Pattern.compile(Agent.responseMimeRegx()).matcher(contentType);
                try {
                    if (matcher.find()) {
                        // If reading fails, an empty array stands in for the recorded copy, and
                        // the caller receives the read error when it reads the body.
                        byte[] buf = new byte[0];
                        IOException readError = null;
                        try {
                            // bytes() reads the whole body into memory and consumes it, so the
                            // received body cannot be read again.
                            buf = body.bytes();
                        } catch (IOException e) {
                            e.printStackTrace();
                            readError = e;
                        }
                        final IOException failure = readError;
                        // The original body has been consumed, so hand the caller a buffered copy
                        final Buffer contents = new Buffer().write(buf);
                        // This is measured once, so contentLength stays fixed; after a failed read
                        // it is 0, the size of the empty copy.
                        final long bufferedLength = contents.size();
                        // okhttp3's source() cannot throw, so a failed read is replayed by the source.
                        final BufferedSource source = failure == null ? contents : Okio.buffer(new ForwardingSource(contents) {
                            @Override
                            public long read(Buffer sink, long byteCount) throws IOException {
                                // Every read throws the saved error, repeated reads included,
                                // since nothing is ever taken from contents.
                                throw failure;
                            }
                        });
                        ResponseBody tempBody = new ResponseBody() {
                            @Override
                            public MediaType contentType() {
                                return body.contentType();
                            }

                            @Override
                            public long contentLength() {
                                // The length is taken from the buffered contents, not from the
                                // original body.
                                return bufferedLength;
                            }

                            @Override
                            public BufferedSource source() {
                                return source;
                            }
                        };
                        // The response is rebuilt before the truncation below, so the caller still
                        // gets every byte that was read.
                        response = response.newBuilder().body(tempBody).build();
                        if (buf.length > Agent.getResponseBodyLimit()) {
                            // Example: with a 2048-byte limit, a 10000-byte body stays whole for
                            // the caller, while bytesReceived and the Base64 data cover the first
                            // 2048 bytes.
                            buf = Arrays.copyOfRange(buf, 0, Agent.getResponseBodyLimit());
                        }
                        String responseData = Base64.encodeToString(buf, 0);
                        state.setBytesReceived(buf.length);
                        state.setResponseData(responseData);
                    }
                } catch (Exception e) {
                    // A capture failure is swallowed and the state is still ended below; response
                    // is the rebuilt one only if the failure came after the rebuild.
                    e.printStackTrace();
                }
            }
        }

        // This runs for every response, matched or not; end() may return null, and then nothing is
        // sent.
        TransactionData transactionData = state.end();
        if (transactionData != null) {
            TransactionStateUtil.sendData(transactionData);
        }

        return response;
    }
}
