/*
 * Click listener that reads a String tag from the clicked view and calls, in order, o_2.a with the
 * view and tag, o_2.a with the view alone, and o_2.b with the tag and an empty string.
 */
package app.ui.listeners;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.unionpay.mobile.android.nocard.views.o_2;

public final class TagSelectAllClickListener
    implements View.OnClickListener
{

    public final o_2 bindView;

    public TagSelectAllClickListener(o_2 view)
    {
        bindView = view;
    }

    @Override
    @SensorsDataInstrumented
    public final void onClick(View view)
    {
        String tag = (String)view.getTag();
        o_2.a(bindView, tag);
        o_2.a(bindView);
        o_2.b(bindView, tag, "");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
