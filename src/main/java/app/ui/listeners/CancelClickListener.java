/*
 * Click listener that runs a fixed sequence on the held view: i(), then setting the shared result
 * status to "cancel", then w() and j(), and finally click tracking.
 */
package app.ui.listeners;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.unionpay.mobile.android.nocard.views.ao;

public final class CancelClickListener
    implements View.OnClickListener
{

    public final ao hceView;

    public CancelClickListener(ao view)
    {
        hceView = view;
    }

    @Override
    @SensorsDataInstrumented
    public final void onClick(View view)
    {
        hceView.i();
        ao nocardhceview = hceView;
        // The status is written before w() and j(), so it is already "cancel" when they run.
        nocardhceview.a_4.result.status = "cancel";
        nocardhceview.w();
        hceView.j();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
