// Stand-in for the outside Bugtags agent (not served by Maven Central): records a transaction in memory and sends nothing.
package io.bugtags.agent.instrumentation;

public class TransactionState {
    String url;
    String method;
    int statusCode;
    int errorCode;
    long bytesSent;
    long bytesReceived;
    String contentType;
    String rawRequestHeaders;
    String rawResponseHeaders;
    String requestBody;
    String responseData;
    private boolean complete;

    public boolean isComplete() {
        return complete;
    }

    /** Ends the transaction once; later calls give null. */
    public TransactionData end() {
        if (complete) {
            return null;
        }
        complete = true;
        return new TransactionData(method + " " + url + " -> " + statusCode + " (error " + errorCode + ", sent "
                + bytesSent + ", received " + bytesReceived + ", " + contentType + ")");
    }

    public void setRawRequestHeaders(String headers) {
        rawRequestHeaders = headers;
    }

    public void setRawResponseHeaders(String headers) {
        rawResponseHeaders = headers;
    }

    public void joinRequestHeaders() {
    }

    public void joinResponseHeaders() {
    }

    public void setBytesSent(long bytes) {
        bytesSent = bytes;
    }

    public void setBytesReceived(long bytes) {
        bytesReceived = bytes;
    }

    public void setRequestBody(String body) {
        requestBody = body;
    }

    public void setResponseData(String data) {
        responseData = data;
    }

    public void setContentType(String type) {
        contentType = type;
    }
}
