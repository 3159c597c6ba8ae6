// Stand-in for the outside Alipay SDK (not served by Maven Central): no payment is made; every payment answers as cancelled (unpaid).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * payV2 answers resultStatus "6001" (cancelled by the user), unless a test has set another status
 * with setTestResultStatus.
 */
public class PayTask {
    public static final String STATUS_CANCELLED = "6001";
    private static String testResultStatus;

    public static void setTestResultStatus(String resultStatus) {
        testResultStatus = resultStatus;
    }

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        String status = testResultStatus != null ? testResultStatus : STATUS_CANCELLED;
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", STATUS_CANCELLED.equals(status) ? "用户取消" : "");
        return result;
    }
}
