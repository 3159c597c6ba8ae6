/*
 * Fills a TransactionState from OkHttp 2 requests and responses and sends the finished
 * transaction. inspectAndInstrument runs when a call starts; it records the URL, method, headers
 * and a size-limited Base64 copy of the request body. inspectAndInstrumentResponse records the
 * status and length. addTransactionAndErrorData then sets the headers, may capture a size-limited
 * Base64 copy of the response body, ends the state and sends its data. Reading the response body
 * consumes it, so the response is rebuilt around an in-memory copy, and the returned response is
 * the one the caller must use.
 */
package io.bugtags.agent.instrumentation.okhttp2;

import android.util.Base64;

import com.bugtags.library.obfuscated.IoUtils;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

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

import okio.Buffer;
import okio.BufferedSource;

public class OkHttp2TransactionStateUtil extends TransactionStateUtil {
    private static final AgentLog log = AgentLogManager.getAgentLog();

    public static void inspectAndInstrument(TransactionState state, Request request) {
        inspectAndInstrument(state, request.urlString(), request.method());
        state.setRawRequestHeaders(request.headers().toString());
        RequestBody requestBody = request.body();
        if (requestBody != null) {
            try {
                Buffer buffer = new Buffer();
                // Writing into a local Buffer gives a copy whose full size is known before any
                // bytes are taken from it.
                requestBody.writeTo(buffer);
                long size = buffer.size();
                // Capture at most the configured request body limit
                byte[] body = buffer.readByteArray(size > Agent.getRequestBodyLimit() ? Agent.getRequestBodyLimit() : size);
                // bytesSent is the captured length, not the full size: a 5000-byte body under a
                // 4096-byte limit records 4096.
                state.setBytesSent(body.length);
                state.setRequestBody(Base64.encodeToString(body, 0));
                IoUtils.closeQuietly(buffer);
            } catch (IOException e) {
                // The exception is swallowed, so only the URL, method and headers stay recorded
                // and the caller carries on.
                e.printStackTrace();
            }
        }

    }

    public static Response inspectAndInstrumentResponse(TransactionState state, Response response) {
        int statusCode = response.code();
        long contentLength = 0L;

        try {
            // A missing body throws here and leaves the length at 0; OkHttp reports -1 when the
            // length is unknown.
            contentLength = response.body().contentLength();
        } catch (Exception e) {
            log.warning("Missing body or content length ");
        }

        // The long length is narrowed to int before it is recorded with the status code.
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
                // find() needs only a partial match within the content type. Types that do not
                // match keep their body untouched, and the incoming response is returned.
                Matcher matcher = Pattern.compile(Agent.responseMimeRegx()).matcher(contentType);

                try {
                    if (matcher.find()) {
                        // If reading fails, an empty array stands in for the recorded copy, and
                        // the caller receives the read error when it reads the body.
                        byte[] data = new byte[0];
                        IOException readError = null;

                        try {
                            // bytes() reads the whole body into memory and consumes it, so the
                            // received body cannot be read a second time.
                            data = body.bytes();
                        } catch (IOException e) {
                            e.printStackTrace();
                            readError = e;
                        }

                        final IOException failure = readError;
                        byte[] buf = data;
                        // The original body has been consumed, so hand the caller a buffered copy
                        final Buffer contents = (new Buffer()).write(buf);
                        ResponseBody tempBody = new ResponseBody() {
                            @Override
                            public MediaType contentType() {
                                return body.contentType();
                            }

                            @Override
                            public long contentLength() throws IOException {
                                // This reports the received body's declared length, which can be
                                // -1 even though the copy is fully buffered.
                                return body.contentLength();
                            }

                            @Override
                            public BufferedSource source() throws IOException {
                                // A saved read error is thrown on every source() call, so the
                                // caller sees the failure when it reads.
                                if (failure != null) {
                                    throw failure;
                                }
                                return contents;
                            }
                        };
                        // The new response is built before the truncation below, so the caller
                        // gets every byte read and only the recorded copy is cut.
                        response = response.newBuilder().body(tempBody).build();
                        if (buf.length > Agent.getResponseBodyLimit()) {
                            // Example: with a 2048-byte limit, a 10000-byte body stays whole for
                            // the caller, but bytesReceived and the Base64 data cover only the
                            // first 2048 bytes.
                            buf = Arrays.copyOfRange(buf, 0, Agent.getResponseBodyLimit());
                        }
                        String responseData = Base64.encodeToString(buf, 0);
                        state.setBytesReceived(buf.length);
                        state.setResponseData(responseData);
                    }
                } catch (Exception e) {
                    // A capture failure is swallowed, and the state is still ended below. response
                    // keeps whichever value it last had, the incoming one if the failure came
                    // before the rebuild.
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
