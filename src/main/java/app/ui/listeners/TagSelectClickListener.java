/*
 * Click listener that takes a String tag from the clicked view and calls at.b with it, then at.f,
 * then the three-argument at.b with the tag and an empty string, before tracking the click.
 */
package app.ui.listeners;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.unionpay.mobile.android.nocard.views.at;

public final class TagSelectClickListener implements View.OnClickListener
{

    public final at smsView;

    public TagSelectClickListener(at view)
    {
        smsView = view;
    }

    @Override
    @SensorsDataInstrumented
    public final void onClick(View view)
    {
        String tag = (String)view.getTag();
        at.b(smsView, tag);
        at.f(smsView);
        at.b(smsView, tag, "");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
