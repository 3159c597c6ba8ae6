/*
 * Click listener that forwards a fixed action string to the held view together with the linkTitle
 * string resource key, then records the click with the analytics auto-track helper.
 */
package app.ui.listeners;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.unionpay.mobile.android.nocard.views.o_2;

import sdk.payment.module.core.resources.ResourceKeys;

public final class ActionClickListener
    implements View.OnClickListener
{

    public final o_2 bindView;
    public final String action;

    public ActionClickListener(o_2 view, String action)
    {
        bindView = view;
        this.action = action;
    }

    @Override
    @SensorsDataInstrumented
    public final void onClick(View view)
    {
        // The action captured at construction is passed unchanged on every click, so one instance
        // serves exactly one action.
        bindView.a(ResourceKeys.strings.linkTitle, action);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
