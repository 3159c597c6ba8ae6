/*
 * Click listener that fans one click out: it takes the list that j_2.f returns for the captured
 * panel, calls each entry with the same view in list order, then tracks the click.
 */
package upview.listener;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.unionpay.mobile.android.upwidget.j_2;

import java.util.ArrayList;

public final class PanelClickListener implements View.OnClickListener {

    public final j_2 panel;

    public PanelClickListener(j_2 panel) {
        this.panel = panel;
    }

    @Override
    @SensorsDataInstrumented
    public final void onClick(View v) {
        // The unchecked cast expects an ArrayList of click listeners; an empty list forwards
        // nothing but still tracks, and a null result throws before tracking.
        for (final View.OnClickListener l : (ArrayList<View.OnClickListener>) j_2.f(panel))
            l.onClick(v);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
