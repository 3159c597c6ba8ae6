/*
 * Click listener that calls i() on the held view and then, only when PayState.retryAllowed is set,
 * passes the shared state's retryKey and retryValue to the view's d method; the click is tracked
 * either way.
 */
package app.ui.listeners;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.unionpay.mobile.android.nocard.views.ao;

import sdk.payment.module.core.state.PayState;

public final class ToggleClickListener implements View.OnClickListener
{

    public final ao hceView;

    public ToggleClickListener(ao view)
    {
        hceView = view;
    }

    @Override
    @SensorsDataInstrumented
    public final void onClick(View view)
    {
        hceView.i();
        // retryAllowed is a static flag, so it is read at click time rather than fixed when the
        // listener is built.
        if(PayState.retryAllowed)
        {
            ao nocardhceview = hceView;
            nocardhceview.d(nocardhceview.a_4.retryKey, nocardhceview.a_4.retryValue);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
