/*
 * Click listener that calls d() on the object from ak.a, hides the soft keyboard for the panel's
 * window, passes b.a the panel's d field with a name of q plus "_open_user_protocol", then calls
 * the panel's a method with the d() and c() results of the object from ak.b.
 */
package app.ui.listeners;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.unionpay.mobile.android.nocard.views.ak;
import com.unionpay.mobile.android.nocard.views.b;

public final class HideKeyboardSubmitListener implements View.OnClickListener
{

    public final ak panel;

    public HideKeyboardSubmitListener(ak view)
    {
        panel = view;
    }

    @Override
    @SensorsDataInstrumented
    public final void onClick(View view)
    {
        ak.a(panel).d();
        ((InputMethodManager)panel.d.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(panel.getWindowToken(), 0);
        // panel.d is used as a Context both here and for getSystemService above, so a null d fails
        // at the keyboard step first.
        b.a(panel.d, (new StringBuilder()).append(panel.q).append("_open_user_protocol").toString());
        ak nocardpanel = panel;
        nocardpanel.a(ak.b(nocardpanel).d(), ak.b(panel).c());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
