/*
 * Turns a click on a carrier option of a y panel into either an error shown on the panel or a
 * request. The clicked view's tag must hold a JSONObject with errMsg, action and value keys.
 */
package pay.listeners;

import android.text.TextUtils;
import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.unionpay.mobile.android.pro.views.y;

import org.json.JSONObject;

import sdk.pay.client.core.util.JsonUtils;

public final class CarrierPayClickListener implements View.OnClickListener {
    public final y payView;

    public CarrierPayClickListener(y panel) {
        this.payView = panel;
    }

    @Override
    @SensorsDataInstrumented
    public final void onClick(View v) {
        // The cast throws ClassCastException if the tag is set to anything other than a
        // JSONObject.
        JSONObject tagData = (JSONObject) v.getTag();
        String errMsg = JsonUtils.getString(tagData, "errMsg");
        // A non-empty errMsg takes priority, and no request is sent.
        if ((errMsg != null) && !TextUtils.isEmpty(errMsg)) {
            y.d(payView, errMsg);
        } else {
            String action = JsonUtils.getString(tagData, "action");
            String value = JsonUtils.getString(tagData, "value");
            // carrier type appended to the request value
            String carrierTp = y.m(payView).d1 ? "10" : "2";
            // Example: value "k":"v" with d1 true becomes "k":"v","carrier_tp":10. The number is
            // added without quotes, unlike the quoted 9 and 7 used by PayClickListener and
            // TagPayClickListener.
            y.a(payView, action, value + ",\"carrier_tp\":" + carrierTp);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
