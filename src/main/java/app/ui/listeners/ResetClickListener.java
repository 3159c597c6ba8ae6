/*
 * Click listener that calls x() and then i() on the held view, in that order, and records the
 * click with the analytics helper.
 */
package app.ui.listeners;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.unionpay.mobile.android.nocard.views.l_2;

public final class ResetClickListener implements View.OnClickListener
{

    public final l_2 cardView;

    public ResetClickListener(l_2 view)
    {
        cardView = view;
    }

    @Override
    @SensorsDataInstrumented
    public final void onClick(View view)
    {
        // x() always precedes i(), with no condition between them.
        cardView.x();
        cardView.i();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
