/*
 * On submit, marks a y panel as processing and starts its request.
 */
package pay.listeners;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.unionpay.mobile.android.pro.views.y;

import sdk.pay.client.core.res.Strings;

public final class SubmitClickListener implements View.OnClickListener {
    public final y payView;

    public SubmitClickListener(y panel) {
        this.payView = panel;
    }

    @Override
    @SensorsDataInstrumented
    public final void onClick(View v) {
        // y.C(payView) runs before the processing text is shown.
        y.C(payView);
        y.D(payView).c(Strings.instance.processingText);
        // The value from y.E(payView) is read at click time and passed to y.f.
        y.f(payView, y.E(payView));
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
