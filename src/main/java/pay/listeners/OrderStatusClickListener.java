/*
 * On a click, refreshes a y panel and switches its order type to l_2.c if it is not already that
 * type. A set J flag adds one extra refresh, and the flag is then cleared.
 */
package pay.listeners;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.unionpay.mobile.android.pro.views.y;
import com.unionpay.mobile.android.views.order.l_2;

import sdk.pay.client.core.order.support.OrderTypeResolver;

public final class OrderStatusClickListener implements View.OnClickListener {
    public final y payView;

    public OrderStatusClickListener(y panel) {
        this.payView = panel;
    }

    @Override
    @SensorsDataInstrumented
    public final void onClick(View v) {
        // The type is resolved before any m() call runs.
        int status = OrderTypeResolver.resolve(y.o(payView), y.p(payView));
        // If the type already equals l_2.c, m() runs twice and nothing else changes.
        if (status == l_2.c.intValue()) {
            payView.m();
            payView.m();
        } else {
            payView.m();
            // Otherwise m() runs once more only when J is set, and J is cleared so the extra
            // refresh happens once. After that, I0 becomes l_2.c and y.t(payView) runs.
            if (y.q(payView).J) {
                payView.m();
                y.r(payView).J = false;
            }
            y.s(payView).I0 = l_2.c;
            y.t(payView);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
