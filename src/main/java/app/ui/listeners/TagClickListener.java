/*
 * Click listener that reads a JSONObject from the clicked view's tag; a non-empty errMsg is passed
 * to the held view's a method, otherwise the action and value entries go to the static o_2.a, then
 * the click is tracked.
 */
package app.ui.listeners;

import android.text.TextUtils;
import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.unionpay.mobile.android.nocard.views.o_2;

import sdk.payment.module.core.util.JsonUtils;

import org.json.JSONObject;

public final class TagClickListener implements View.OnClickListener
{

    public final o_2 bindView;

    public TagClickListener(o_2 view)
    {
        bindView = view;
    }

    @Override
    @SensorsDataInstrumented
    public final void onClick(View view)
    {
        JSONObject tag = (JSONObject)view.getTag();
        String errMsg = JsonUtils.getString(tag, "errMsg");
        // TextUtils.isEmpty already treats null as empty, so both null and "" fall through to the
        // action branch.
        if(errMsg != null && !TextUtils.isEmpty(errMsg))
        {
            bindView.a(errMsg);
        } else
        {
            String action = JsonUtils.getString(tag, "action");
            String value = JsonUtils.getString(tag, "value");
            o_2.a(bindView, action, value);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
