/*
 * Applies a refresh action, read from the clicked view's tag, to an `a` page.
 */
package pay.listeners;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.unionpay.mobile.android.pro.views.a;

public final class TagRefreshClickListener implements View.OnClickListener {
    public final a pageView;

    public TagRefreshClickListener(a panel) {
        this.pageView = panel;
    }

    @Override
    @SensorsDataInstrumented
    public final void onClick(View v) {
        // The tag must be a String, or the cast throws.
        String action = (String) v.getTag();
        a.f(pageView, action);
        a.i(pageView);
        // a.f and a.i both run before the action is passed to a.b with an empty string.
        a.b(pageView, action, "");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
