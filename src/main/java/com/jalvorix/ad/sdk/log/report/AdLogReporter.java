/*
 * Reports a third-party ad's exposure or click under the code id from its placement info. The
 * events are "third_expose" and "third_click", not the "expose" and "click" of AdEventLogger.
 */
package com.jalvorix.ad.sdk.log.report;

import android.content.Context;

import com.jalvorix.ad.sdk.api.AdApi;
import com.jalvorix.ad.sdk.api.bean.mapping.AdPlacementInfo;

/** Reports a third-party ad's exposure and clicks under its third-party code id. */
public class AdLogReporter {
    public static void reportExpose(Context context, AdPlacementInfo info, int requestCode) {
        // A null info is not an error; the event is sent with a null code id.
        AdApi.reportEvent(context, info == null ? null : info.getCodeId(), requestCode, "third_expose");
    }

    public static void reportClick(Context context, AdPlacementInfo info, int requestCode) {
        AdApi.reportEvent(context, info == null ? null : info.getCodeId(), requestCode, "third_click");
    }
}
