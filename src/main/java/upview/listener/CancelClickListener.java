/*
 * Click listener that passes the q instance captured at construction to the static q.a, then
 * reports the clicked view to the analytics auto-track helper.
 */
package upview.listener;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.unionpay.mobile.android.upwidget.q;

public final class CancelClickListener implements View.OnClickListener {

    public final q dialog;

    public CancelClickListener(q dialog) {
        this.dialog = dialog;
    }

    @Override
    @SensorsDataInstrumented
    public final void onClick(View v) {
        // If q.a throws, the tracking call below never runs for that click.
        q.a(dialog);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
