/*
 * Click listener that fans one click out: it takes the list that g_2.b returns for the captured
 * group, calls each entry with the same view in list order, then tracks the click.
 */
package upview.listener;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.unionpay.mobile.android.upwidget.g_2;

import java.util.ArrayList;

public final class GroupClickListener2 implements View.OnClickListener {

    public final g_2 group;

    public GroupClickListener2(g_2 group) {
        this.group = group;
    }

    @Override
    @SensorsDataInstrumented
    public final void onClick(View view) {
        // The unchecked cast expects an ArrayList of click listeners; an empty list forwards
        // nothing but still tracks, and a null result throws before tracking.
        for (final View.OnClickListener l : (ArrayList<View.OnClickListener>) g_2.b(group))
            l.onClick(view);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

}
