/*
 * Click listener that calls i() on the held view, then the static at.g with the same view, and
 * finally reports the click for analytics.
 */
package app.ui.listeners;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.unionpay.mobile.android.nocard.views.at;

public final class ResendClickListener
    implements View.OnClickListener
{

    public final at smsView;

    public ResendClickListener(at view)
    {
        smsView = view;
    }

    @Override
    @SensorsDataInstrumented
    public final void onClick(View view)
    {
        smsView.i();
        // Both calls run on every click; there is no guard between them.
        at.g(smsView);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

}
