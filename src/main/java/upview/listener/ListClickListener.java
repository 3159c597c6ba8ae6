/*
 * Click listener that fans one click out: it takes the list that e_2.a returns for the captured
 * group, calls each entry with the same view in list order, then tracks the click.
 */
package upview.listener;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.unionpay.mobile.android.upwidget.e_2;

import java.util.ArrayList;

public final class ListClickListener implements View.OnClickListener {

    public final e_2 group;

    public ListClickListener(e_2 group) {
        this.group = group;
    }

    @Override
    @SensorsDataInstrumented
    public final void onClick(View v) {
        // The unchecked cast expects an ArrayList of click listeners; an empty list forwards
        // nothing but still tracks, and a listener that throws stops the rest and the tracking.
        for (final View.OnClickListener l : (ArrayList<View.OnClickListener>) e_2.a(group))
            l.onClick(v);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
