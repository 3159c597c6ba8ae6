/*
 * Click listener that calls i() on the held panel and then reports the click through the analytics
 * auto-track helper; it keeps only the panel reference.
 */
package app.ui.listeners;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.unionpay.mobile.android.nocard.views.ak;

public final class RetryClickListener implements View.OnClickListener
{

    public final ak panel;

    public RetryClickListener(ak view)
    {
        panel = view;
    }

    @Override
    @SensorsDataInstrumented
    public final void onClick(View view)
    {
        panel.i();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
