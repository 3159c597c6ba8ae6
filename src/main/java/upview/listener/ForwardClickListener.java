/*
 * Click listener that passes the a instance captured at construction to the static a.a, then
 * reports the clicked view to the analytics auto-track helper.
 */
package upview.listener;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.unionpay.mobile.android.upwidget.a;

public final class ForwardClickListener implements View.OnClickListener {

    public final a target;

    public ForwardClickListener(a target) {
        this.target = target;
    }

    @Override
    @SensorsDataInstrumented
    public final void onClick(View v) {
        // If a.a throws, the tracking call below never runs for that click.
        a.a(target);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
