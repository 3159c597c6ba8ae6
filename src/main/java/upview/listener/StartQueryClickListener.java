/*
 * Click listener that disables the view from j_2.h, hides the view from j_2.i with GONE so it also
 * gives up its layout space, and shows the view from j_2.j before tracking. Nothing here undoes
 * these changes.
 */
package upview.listener;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.unionpay.mobile.android.upwidget.j_2;

public final class StartQueryClickListener implements View.OnClickListener {

    public final j_2 panel;

    public StartQueryClickListener(j_2 panel) {
        this.panel = panel;
    }

    @Override
    @SensorsDataInstrumented
    public final void onClick(View v) {
        j_2.h(panel).setEnabled(false);
        j_2.i(panel).setVisibility(View.GONE);
        j_2.j(panel).setVisibility(View.VISIBLE);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
