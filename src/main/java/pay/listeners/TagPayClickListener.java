/*
 * Turns a click on a pay option of a k_2 panel into either an error shown on the panel or a
 * request. The clicked view's tag must hold a JSONObject with errMsg, action and value keys.
 */
package pay.listeners;

import android.text.TextUtils;
import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.unionpay.mobile.android.pro.views.k_2;

import org.json.JSONObject;

import sdk.pay.client.core.util.JsonUtils;

public final class TagPayClickListener implements View.OnClickListener {
    public final k_2 view;

    public TagPayClickListener(k_2 panel) {
        this.view = panel;
    }

    @Override
    @SensorsDataInstrumented
    public final void onClick(View v) {
        // The cast throws ClassCastException if the tag is not a JSONObject.
        JSONObject tagData = (JSONObject) v.getTag();
        String errMsg = JsonUtils.getString(tagData, "errMsg");
        // A non-empty errMsg goes to k_2.d, and no request is sent.
        if ((errMsg != null) && !TextUtils.isEmpty(errMsg)) {
            k_2.d(view, errMsg);
        } else {
            String action = JsonUtils.getString(tagData, "action");
            String value = JsonUtils.getString(tagData, "value");
            // Example: value "k":"v" becomes "k":"v","carrier_tp":"7". This is a quoted fixed
            // code, like the "9" in PayClickListener.
            k_2.a(view, action, value + ",\"carrier_tp\":\"7\"");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
