/*
 * Click listener that calls d() on the object from at.b, hides the soft keyboard for the view's
 * window, passes b.a the view's d field with a name of q plus "_open_user_protocol", then calls
 * the view's a method with the d() and c() results of the at.c object.
 */
package app.ui.listeners;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.unionpay.mobile.android.nocard.views.at;
import com.unionpay.mobile.android.nocard.views.b;

public final class SubmitKeyboardClickListener
    implements View.OnClickListener
{

    public final at smsView;

    public SubmitKeyboardClickListener(at view)
    {
        smsView = view;
    }

    @Override
    @SensorsDataInstrumented
    public final void onClick(View view)
    {
        at.b(smsView).d();
        ((InputMethodManager)smsView.d.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(smsView.getWindowToken(), 0);
        // smsView.d serves as the Context both for the keyboard service above and here.
        b.a(smsView.d, (new StringBuilder()).append(smsView.q).append("_open_user_protocol").toString());
        at nocardsmsview = smsView;
        nocardsmsview.a(at.c(nocardsmsview).d(), at.c(smsView).c());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
