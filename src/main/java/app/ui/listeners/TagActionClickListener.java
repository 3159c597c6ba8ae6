/*
 * Click listener that reads a JSONObject from the clicked view's tag. A non-empty errMsg is passed
 * to the held view's a method; otherwise the action and value entries go to the static at.a,
 * followed by click tracking.
 */
package app.ui.listeners;

import android.text.TextUtils;
import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.unionpay.mobile.android.nocard.views.at;

import sdk.payment.module.core.util.JsonUtils;

import org.json.JSONObject;

public final class TagActionClickListener implements View.OnClickListener
{

    public final at smsView;

    public TagActionClickListener(at view)
    {
        smsView = view;
    }

    @Override
    @SensorsDataInstrumented
    public final void onClick(View view)
    {
        // The cast throws ClassCastException if the tag holds anything other than a JSONObject.
        JSONObject tag = (JSONObject)view.getTag();
        String errMsg = JsonUtils.getString(tag, "errMsg");
        if(errMsg != null && !TextUtils.isEmpty(errMsg))
        {
            smsView.a(errMsg);
        } else
        {
            String action = JsonUtils.getString(tag, "action");
            String value = JsonUtils.getString(tag, "value");
            at.a(smsView, action, value);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
