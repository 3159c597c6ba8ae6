/*
 * Click listener that only calls i() on the held view and then reports the click to the analytics
 * auto-track helper.
 */
package app.ui.listeners;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.unionpay.mobile.android.nocard.views.o_2;

public final class ReloadClickListener implements View.OnClickListener
{

    public final o_2 bindView;

    public ReloadClickListener(o_2 view)
    {
        bindView = view;
    }

    @Override
    @SensorsDataInstrumented
    public final void onClick(View view)
    {
        // No state is read or changed here beyond this one call.
        bindView.i();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
