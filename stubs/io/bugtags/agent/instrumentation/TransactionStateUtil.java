// Stand-in for the outside Bugtags agent (not served by Maven Central): records a transaction in memory and sends nothing.
package io.bugtags.agent.instrumentation;

public class TransactionStateUtil {
    public static void inspectAndInstrument(TransactionState state, String url, String method) {
        state.url = url;
        state.method = method;
    }

    public static void inspectAndInstrumentResponse(TransactionState state, int contentLength, int statusCode) {
        state.statusCode = statusCode;
        if (contentLength >= 0) {
            state.bytesReceived = contentLength;
        }
    }

    public static void setErrorCodeFromException(TransactionState state, Exception e) {
        state.errorCode = -1;
    }

    /** Bugtags uploads the transaction; here it stays on the device. */
    public static void sendData(TransactionData data) {
    }
}
