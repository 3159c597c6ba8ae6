/*
 * Click listener that calls i() on the held view, sets the shared result status to "cancel" and
 * then calls j(), finishing with click tracking.
 */
package app.ui.listeners;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.unionpay.mobile.android.nocard.views.o_2;

public final class DismissClickListener
    implements View.OnClickListener
{

    public final o_2 bindView;

    public DismissClickListener(o_2 view)
    {
        bindView = view;
    }

    @Override
    @SensorsDataInstrumented
    public final void onClick(View view)
    {
        bindView.i();
        o_2 nocardbindview = bindView;
        // Status is set before j(), so it is already "cancel" when j() runs.
        nocardbindview.a_4.result.status = "cancel";
        nocardbindview.j();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
