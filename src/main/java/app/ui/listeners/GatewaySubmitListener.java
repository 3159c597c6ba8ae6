/*
 * Click listener that calls d() on the object g_2.a returns for the held view, passes b.a the
 * view's d field and a name made from q plus "_open_user_protocol", then calls the view's a method
 * with the d() and c() results of the object from g_2.b.
 */
package app.ui.listeners;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.unionpay.mobile.android.nocard.views.b;
import com.unionpay.mobile.android.nocard.views.g_2;

public final class GatewaySubmitListener implements View.OnClickListener
{

    public final g_2 gateway;

    public GatewaySubmitListener(g_2 view)
    {
        gateway = view;
    }

    @Override
    @SensorsDataInstrumented
    public final void onClick(View view)
    {
        g_2.a(gateway).d();
        // The name is built on each click, e.g. a q of "gw" gives "gw_open_user_protocol".
        b.a(gateway.d, (new StringBuilder()).append(gateway.q).append("_open_user_protocol").toString());
        g_2 nocardgatewayview = gateway;
        nocardgatewayview.a(g_2.b(nocardgatewayview).d(), g_2.b(gateway).c());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
