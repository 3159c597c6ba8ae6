/*
 * A Request whose parse step passes the answer text through unchanged. It hands that text, or the
 * error, to a Listener on the main thread when RequestQueue delivers them.
 */
package com.dranero.adcommon.network.tools;

import com.dranero.adcommon.network.core.Request;

import java.util.Map;

/** A request whose answer is its text. */
public class StringRequest extends Request<String> {
    public interface Listener {
        void onResponse(String response);

        void onError(Exception error);
    }

    /**
     * May be null, in which case both delivery methods drop the outcome.
     */
    private final Listener listener;

    public StringRequest(int method, String url, Map<String, String> params, Listener listener) {
        super(method, url, params);
        this.listener = listener;
    }

    @Override
    protected String parse(String response) {
        return response;
    }

    @Override
    protected void deliverResponse(String response) {
        if (listener != null) listener.onResponse(response);
    }

    @Override
    protected void deliverError(Exception error) {
        if (listener != null) listener.onError(error);
    }
}
