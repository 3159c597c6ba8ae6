/*
 * Turns a click on a pay option of an `a` page into either an error shown on the page or a
 * request. The clicked view's tag must hold a JSONObject with errMsg, action and value keys.
 */
package pay.listeners;

import android.text.TextUtils;
import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.unionpay.mobile.android.pro.views.a;

import org.json.JSONObject;

import sdk.pay.client.core.util.JsonUtils;

public final class PayClickListener implements View.OnClickListener {
    public final a pageView;

    public PayClickListener(a panel) {
        this.pageView = panel;
    }

    @Override
    @SensorsDataInstrumented
    public final void onClick(View v) {
        // The cast throws ClassCastException if the tag is not a JSONObject.
        JSONObject tagData = (JSONObject) v.getTag();
        String errMsg = JsonUtils.getString(tagData, "errMsg");
        // When errMsg is non-empty, no request is sent.
        if ((errMsg != null) && !TextUtils.isEmpty(errMsg)) {
            a.e(pageView, errMsg);
        } else {
            String action = JsonUtils.getString(tagData, "action");
            String value = JsonUtils.getString(tagData, "value");
            // A fixed carrier_tp is appended as a quoted string. Example: value "k":"v" becomes
            // "k":"v","carrier_tp":"9". A null value would become the text null in front of the
            // suffix.
            a.a(pageView, action, value + ",\"carrier_tp\":\"9\"");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
