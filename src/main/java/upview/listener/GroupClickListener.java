/*
 * Click listener that fans one click out: it takes the list that c_2.a returns for the captured
 * group, calls each entry with the same view in list order, then tracks the click.
 */
package upview.listener;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.unionpay.mobile.android.upwidget.c_2;

import java.util.ArrayList;

public final class GroupClickListener implements View.OnClickListener {

    public final c_2 group;

    public GroupClickListener(c_2 group) {
        this.group = group;
    }

    @Override
    @SensorsDataInstrumented
    public final void onClick(View view) {
        // The unchecked cast expects an ArrayList of click listeners; an empty list forwards
        // nothing but still tracks, and a listener that changes this list mid-loop makes the
        // iterator throw.
        for (final View.OnClickListener l : (ArrayList<View.OnClickListener>) c_2.a(group))
            l.onClick(view);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

}
