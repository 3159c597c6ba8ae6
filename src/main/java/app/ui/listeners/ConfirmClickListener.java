/*
 * Click listener that calls i() on the held view, asks that view's b_3 member to show the
 * loadingText resource, and then invokes the static g_2.d with the same view, before click
 * tracking.
 */
package app.ui.listeners;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.unionpay.mobile.android.nocard.views.g_2;

import sdk.payment.module.core.resources.ResourceKeys;

public final class ConfirmClickListener
    implements View.OnClickListener
{

    public final g_2 gateway;

    public ConfirmClickListener(g_2 view)
    {
        gateway = view;
    }

    @Override
    @SensorsDataInstrumented
    public final void onClick(View view)
    {
        gateway.i();
        g_2 nocardgatewayview = gateway;
        nocardgatewayview.b_3.c(ResourceKeys.strings.loadingText);
        g_2.d(gateway);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
