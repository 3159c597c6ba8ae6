/*
 * Ties one code id and request code to a context, so each report call only has to name its event,
 * "expose" or "click", before passing it to AdApi.reportEvent.
 */
package com.jalvorix.ad.sdk.log;

import android.content.Context;

import com.jalvorix.ad.sdk.api.AdApi;

/** Reports the exposure and clicks of the ads of one code id. */
public class AdEventLogger {
    private final Context context;
    private final String codeId;
    private final int requestCode;

    public AdEventLogger(Context context, String codeId, int requestCode) {
        this.context = context;
        this.codeId = codeId;
        this.requestCode = requestCode;
    }

    public void logExpose() {
        AdApi.reportEvent(context, codeId, requestCode, "expose");
    }

    public void logClick() {
        AdApi.reportEvent(context, codeId, requestCode, "click");
    }
}
