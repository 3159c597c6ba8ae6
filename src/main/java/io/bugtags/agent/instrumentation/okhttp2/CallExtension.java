/*
 * Wraps an OkHttp 2 call so that each request it runs is recorded as one transaction, while the
 * real call held in impl does the network work. Both execute and enqueue first create the shared
 * TransactionState, which records the request. Synchronous responses then pass through
 * OkHttp2TransactionStateUtil, and asynchronous ones go to a CallbackExtension that is given the
 * same state. A failed synchronous call ends the transaction with an error code before the
 * exception is rethrown.
 */
package io.bugtags.agent.instrumentation.okhttp2;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import io.bugtags.agent.instrumentation.TransactionData;
import io.bugtags.agent.instrumentation.TransactionState;
import io.bugtags.agent.instrumentation.TransactionStateUtil;
import io.bugtags.agent.logging.AgentLog;
import io.bugtags.agent.logging.AgentLogManager;

import java.io.IOException;

public class CallExtension extends Call {
    private static final AgentLog log = AgentLogManager.getAgentLog();
    private OkHttpClient client;
    private Request request;
    private Call impl;
    /**
     * Null until getTransactionState first runs; execute, enqueue and error all share it, so one
     * call yields one transaction.
     */
    private TransactionState transactionState;

    /**
     * Call's constructor requires the client and request; execution, cancellation and the cancel
     * flag all go to call, the call the client created.
     */
    CallExtension(OkHttpClient client, Request request, Call call) {
        super(client, request);
        this.client = client;
        this.request = request;
        this.impl = call;
    }

    @Override
    public Response execute() throws IOException {
        // Creating the state here records the request before the network call starts.
        this.getTransactionState();

        try {
            Response ex = this.impl.execute();
            return this.checkResponse(ex);
        } catch (IOException e) {
            // The failure is recorded and the transaction is ended, then the same IOException is
            // rethrown to the caller.
            this.error(e);
            throw e;
        }
    }

    @Override
    public void enqueue(Callback responseCallback) {
        // This must run before the next line, which reads the field directly and would otherwise
        // pass null to CallbackExtension.
        this.getTransactionState();
        this.impl.enqueue(new CallbackExtension(responseCallback, transactionState));
    }

    @Override
    public void cancel() {
        this.impl.cancel();
    }

    @Override
    public boolean isCanceled() {
        return this.impl.isCanceled();
    }

    private Response checkResponse(Response response) {
        // An already ended transaction skips inspection, so a response is reported once; otherwise
        // the instrumented response, whose body may have been replaced with a buffered copy, is
        // what the caller gets.
        return !this.getTransactionState().isComplete() ? OkHttp2TransactionStateUtil.inspectAndInstrumentResponse(this.getTransactionState(), response) : response;
    }

    // Lazily creates the transaction state and records the request on first use.
    private TransactionState getTransactionState() {
        if (this.transactionState == null) {
            this.transactionState = new TransactionState();
            OkHttp2TransactionStateUtil.inspectAndInstrument(this.transactionState, this.request);
        }

        return this.transactionState;
    }

    private void error(Exception e) {
        TransactionState transactionState = this.getTransactionState();
        TransactionStateUtil.setErrorCodeFromException(transactionState, e);
        // The check keeps an already ended transaction from being ended and sent again; end() may
        // still return null, and then nothing is sent.
        if (!transactionState.isComplete()) {
            TransactionData transactionData = transactionState.end();
            if (transactionData != null) {
                TransactionStateUtil.sendData(transactionData);
                log.debug(transactionData.toString());
            }
        }

    }
}
