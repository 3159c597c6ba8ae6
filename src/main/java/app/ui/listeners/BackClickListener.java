/*
 * Click listener that calls i() on the held view and then reports the click to the analytics
 * auto-track helper; it keeps no state beyond that view reference.
 */
package app.ui.listeners;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.unionpay.mobile.android.nocard.views.at;

public final class BackClickListener implements View.OnClickListener
{

    public final at smsView;

    public BackClickListener(at view)
    {
        smsView = view;
    }

    @Override
    @SensorsDataInstrumented
    public final void onClick(View view)
    {
        smsView.i();
        // Tracking runs after the view call, so it is skipped if i() throws.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
