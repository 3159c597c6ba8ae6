/*
 * Resets a y panel when clicked.
 */
package pay.listeners;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.unionpay.mobile.android.pro.views.y;

public final class ResetClickListener implements View.OnClickListener {
    public final y payView;

    public ResetClickListener(y panel) {
        this.payView = panel;
    }

    @Override
    @SensorsDataInstrumented
    public final void onClick(View v) {
        // y.A(payView) runs before y.B(payView).
        y.A(payView);
        y.B(payView);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
