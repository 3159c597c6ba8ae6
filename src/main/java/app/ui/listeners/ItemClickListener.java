/*
 * Click listener bound to one view and one tag string; each click passes that tag to the view's c
 * method and then reports the click to analytics.
 */
package app.ui.listeners;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.unionpay.mobile.android.nocard.views.l_2;

public final class ItemClickListener implements View.OnClickListener
{

    public final l_2 cardView;
    public final String tag;

    public ItemClickListener(l_2 view, String tag)
    {
        cardView = view;
        this.tag = tag;
    }

    @Override
    @SensorsDataInstrumented
    public final void onClick(View view)
    {
        // The tag is fixed at construction, so separate items need separate listener instances.
        cardView.c(tag);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
