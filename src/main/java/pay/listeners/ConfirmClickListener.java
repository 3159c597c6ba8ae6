/*
 * On confirm, refreshes an `a` page and switches its order type to l_2.c if it is not already that
 * type.
 */
package pay.listeners;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.unionpay.mobile.android.pro.views.a;
import com.unionpay.mobile.android.views.order.l_2;

import sdk.pay.client.core.order.support.OrderTypeResolver;

public final class ConfirmClickListener implements View.OnClickListener {
    public final a pageView;

    public ConfirmClickListener(a panel) {
        this.pageView = panel;
    }

    @Override
    @SensorsDataInstrumented
    public final void onClick(View v) {

        // The current type is resolved from a.j(pageView) and a.k(pageView) before the page is
        // touched, so the two m() calls cannot change what is compared.
        int status = OrderTypeResolver.resolve(a.j(pageView), a.k(pageView));
        pageView.m();
        pageView.m();
        // When the type already equals l_2.c, only the two m() calls take effect.
        if (status != l_2.c.intValue()) {
            a.l(pageView).I0 = l_2.c;
            a.m(pageView);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
