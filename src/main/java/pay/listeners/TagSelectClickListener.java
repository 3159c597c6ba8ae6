/*
 * Applies a select action, read from the clicked view's tag, to a y panel.
 */
package pay.listeners;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.unionpay.mobile.android.pro.views.y;

public final class TagSelectClickListener implements View.OnClickListener {
    public final y payView;

    public TagSelectClickListener(y panel) {
        this.payView = panel;
    }

    @Override
    @SensorsDataInstrumented
    public final void onClick(View v) {
        // The tag must be a String, or the cast throws.
        String action = (String) v.getTag();
        y.e(payView, action);
        y.n(payView);
        // The same action is reused here after y.e and y.n have run.
        y.b(payView, action, "");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
