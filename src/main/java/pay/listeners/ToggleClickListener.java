/*
 * Switches a k_2 panel between two layouts on a click. The direction is fixed when the listener is
 * built.
 */
package pay.listeners;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.unionpay.mobile.android.pro.views.k_2;

public final class ToggleClickListener implements View.OnClickListener {
    public final k_2 view;
    /**
     * Set at construction. Each listener instance therefore always takes the same branch.
     */
    public final boolean enabled;

    public ToggleClickListener(k_2 panel, boolean enabled) {
        this.view = panel;
        this.enabled = enabled;
    }

    @Override
    @SensorsDataInstrumented
    public final void onClick(View v) {
        // k_2.A(view) runs on both branches before the choice.
        k_2.A(view);
        if (enabled) {
            view.j();
        } else {
            k_2.B(view);

            // Both containers are emptied before the background and content are set again, and c()
            // and a(...) then rebuild the view.
            k_2.C(view).removeAllViews();
            k_2.D(view).removeAllViews();
            k_2.E(view).setBackgroundColor(-16686660);
            k_2.E(view).a(0);

            view.c();
            view.a(k_2.F(view));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
