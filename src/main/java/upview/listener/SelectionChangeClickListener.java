/*
 * Click listener that commits a tab change on a j_2 panel: it may reset the entry at index j_2.b
 * with a(-1), writes back the values read from j_2.a and j_2.c through the two-argument setters,
 * then calls each listener in j_2.k's list before tracking.
 */
package upview.listener;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.unionpay.mobile.android.upwidget.c_2;
import com.unionpay.mobile.android.upwidget.j_2;

import java.util.ArrayList;

public final class SelectionChangeClickListener implements View.OnClickListener {

    public final j_2 panel;

    public SelectionChangeClickListener(j_2 panel) {
        this.panel = panel;
    }

    @Override
    @SensorsDataInstrumented
    public final void onClick(View view) {
        // Clear the selection of the previously shown tab when it differs from the current one.
        if (j_2.b(panel) != j_2.c(panel)) {
            // j_2.b serves as an index into j_2.d's list, so it must lie within that list's
            // bounds; entries that are not c_2 are left as they are.
            Object v = j_2.d(panel).get(j_2.b(panel));
            if (v instanceof c_2)
                ((c_2) v).a(-1);
        }
        // The setters run after the comparison, so the reset above is decided by the values from
        // before this click.
        j_2.a(panel, j_2.a(panel));
        j_2.b(panel, j_2.c(panel));
        for (final View.OnClickListener l : (ArrayList<View.OnClickListener>) j_2.k(panel))
            l.onClick(view);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

}
