/*
 * Click listener that compares the pay mode OrderStateHelper resolves from the view's d field and
 * shared state with the constant l_2.c. When they match it calls m() twice; otherwise it calls
 * m(), runs one more m() and clears processing if processing was set, stores l_2.c as the new pay
 * mode and calls d(2).
 */
package app.ui.listeners;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.unionpay.mobile.android.nocard.views.at;
import com.unionpay.mobile.android.nocard.views.b;
import com.unionpay.mobile.android.views.order.l_2;

import sdk.payment.module.core.ui.helpers.OrderStateHelper;

public final class ModeSwitchClickListener implements View.OnClickListener
{

    public final at smsView;

    public ModeSwitchClickListener(at view)
    {
        smsView = view;
    }

    @Override
    @SensorsDataInstrumented
    public final void onClick(View view)
    {
        b nocardbaseview = smsView;
        int mode = OrderStateHelper.resolvePayMode(nocardbaseview.d, nocardbaseview.a_4);
        Integer targetMode = l_2.c;
        // The Integer is unboxed here, so the modes are matched by value, not by reference.
        if(mode == targetMode.intValue())
        {
            smsView.m();
            smsView.m();
        } else
        {
            smsView.m();
            b baseView = smsView;
            // The extra m() and the flag reset happen only while processing is true, so a later
            // click after the reset skips them.
            if(baseView.a_4.processing)
            {
                baseView.m();
                smsView.a_4.processing = false;
            }
            smsView.a_4.payMode = targetMode;
            smsView.d(2);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
