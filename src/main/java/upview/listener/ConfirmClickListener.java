/*
 * Click listener that passes the q instance captured at construction to the static q.b, then
 * reports the clicked view to the analytics auto-track helper.
 */
package upview.listener;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.unionpay.mobile.android.upwidget.q;

public final class ConfirmClickListener implements View.OnClickListener {

    public final q dialog;

    public ConfirmClickListener(q dialog) {
        this.dialog = dialog;
    }

    @Override
    @SensorsDataInstrumented
    public final void onClick(View v) {
        // If q.b throws, the tracking call below never runs for that click.
        q.b(dialog);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
