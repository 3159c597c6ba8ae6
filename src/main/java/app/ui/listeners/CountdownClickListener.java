/*
 * Click listener that calls i() on the held view, then passes that view and the constant 100 to
 * the static g_2.a, and records the click for analytics.
 */
package app.ui.listeners;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.unionpay.mobile.android.nocard.views.g_2;

public final class CountdownClickListener
    implements View.OnClickListener
{

    public final g_2 gateway;

    public CountdownClickListener(g_2 view)
    {
        gateway = view;
    }

    @Override
    @SensorsDataInstrumented
    public final void onClick(View view)
    {
        gateway.i();
        // The 100 is a fixed argument, so every click sends the same value.
        g_2.a(gateway, 100);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
