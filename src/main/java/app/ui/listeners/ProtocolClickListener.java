/*
 * Click listener that passes the view's d field and a name of q plus "_open_user_protocol" to b.a,
 * then calls the view's a method with the d() and c() results of the object o_2.c returns, before
 * click tracking.
 */
package app.ui.listeners;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.unionpay.mobile.android.nocard.views.b;
import com.unionpay.mobile.android.nocard.views.o_2;

public final class ProtocolClickListener implements View.OnClickListener
{

    public final o_2 bindView;

    public ProtocolClickListener(o_2 view)
    {
        bindView = view;
    }

    @Override
    @SensorsDataInstrumented
    public final void onClick(View view)
    {
        b.a(bindView.d, (new StringBuilder()).append(bindView.q).append("_open_user_protocol").toString());
        o_2 nocardbindview = bindView;
        nocardbindview.a(o_2.c(nocardbindview).d(), o_2.c(bindView).c());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
