/*
 * Applies a cancel action, read from the clicked view's tag, to a k_2 panel.
 */
package pay.listeners;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.unionpay.mobile.android.pro.views.k_2;

public final class TagCancelClickListener implements View.OnClickListener {
    public final k_2 view;

    public TagCancelClickListener(k_2 panel) {
        this.view = panel;
    }

    @Override
    @SensorsDataInstrumented
    public final void onClick(View v) {
        // The tag must be a String; any other type throws ClassCastException. A null tag passes
        // null along.
        String action = (String) v.getTag();
        k_2.e(view, action);
        k_2.k(view);
        // The same action is passed to k_2.b with an empty string.
        k_2.b(view, action, "");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
