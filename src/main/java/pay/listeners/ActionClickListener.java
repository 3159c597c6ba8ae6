/*
 * Handles a click on the action button of a k_2 panel by running up to three checks in order and
 * starting a request only when all of them pass. It holds only the panel reference and reads and
 * drives the panel through k_2's static accessors. Every exit path, including the early returns,
 * reports the click through SensorsDataAutoTrackHelper.trackViewOnClick.
 */
package pay.listeners;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.unionpay.mobile.android.nocard.views.b;
import com.unionpay.mobile.android.pro.views.k_2;
import com.unionpay.mobile.android.upviews.a.a_2;

import sdk.pay.client.core.res.Strings;

public final class ActionClickListener implements View.OnClickListener {
    public final k_2 view;

    public ActionClickListener(k_2 panel) {
        this.view = panel;
    }

    @Override
    @SensorsDataInstrumented
    public final void onClick(View v) {
        // While k_2.a(view) is true the click does nothing but get tracked.
        if (k_2.a(view)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        k_2.b(view).d();

        // The checks run in order: k_2.c, then k_2.d, then k_2.b(view).a(). A null checker is
        // skipped. The first non-null checker whose e() is false stops the chain, and its b() is
        // passed back to the panel.
        if ((k_2.c(view) == null) || k_2.c(view).e()) {
            if ((k_2.d(view) == null) || k_2.d(view).e()) {
                // Even with every check passed, no request starts while k_2.e(view).p is null.
                if (k_2.e(view).p == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                a_2 result = k_2.b(view).a();
                if (result.b()) {
                    b.a(k_2.f(view), k_2.g(view) + "_apply");
                    k_2.h(view).c(Strings.instance.processingText);

                    k_2.i(view);
                    // k_2.b(view).a() is evaluated a second time here rather than reusing result.
                    k_2.a(view, k_2.b(view).a().b, k_2.j(view));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                } else {
                    k_2.c(view, result.b);
                }
            } else {
                k_2.b(view, k_2.d(view).b());
            }
        } else {
            k_2.a(view, k_2.c(view).b());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
