/*
 * Handles the apply click on an `a` page. It stops at the first failing check, and it sends a
 * request only when the data from a.e(pageView).a() passes. The page state is reached only through
 * a's static accessors, and each path ends by tracking the click.
 */
package pay.listeners;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.unionpay.mobile.android.nocard.views.b;
import com.unionpay.mobile.android.pro.views.a;
import com.unionpay.mobile.android.upviews.a.a_2;

import sdk.pay.client.core.res.Strings;

public final class ApplyClickListener implements View.OnClickListener {
    public final a pageView;

    public ApplyClickListener(a panel) {
        this.pageView = panel;
    }

    @Override
    @SensorsDataInstrumented
    public final void onClick(View v) {
        // Nothing happens beyond tracking while a.n(pageView) is true.
        if (!a.n(pageView)) {

            a.e(pageView).d();

            // When a.o(pageView) is true, a.p(pageView) runs instead of the request path.
            if (!a.o(pageView)) {
                // The request path is skipped while a.q(pageView).p is null.
                if (a.q(pageView).p == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                a_2 result = a.e(pageView).a();
                // On failure, result.b is handed to a.g. On success, the processing text is shown,
                // a.u runs, and then the page is called with a.v(pageView).p.
                if (result.b()) {
                    b.a(a.r(pageView), a.s(pageView) + "_apply");
                    a.t(pageView).c(Strings.instance.processingText);

                    a.u(pageView);
                    pageView.a(a.v(pageView).p);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                } else {
                    a.g(pageView, result.b);
                }
            } else {
                a.p(pageView);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
