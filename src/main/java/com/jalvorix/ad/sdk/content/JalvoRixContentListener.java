/*
 * Receives the outcome of one JalvoRixContent load: either the built item list or the failure code
 * and message.
 */
package com.jalvorix.ad.sdk.content;

import java.util.List;

public interface JalvoRixContentListener {
    void onLoad(List<JalvoRixContentItem> list);
    void onError(int statusCode, String message);
}
