/*
 * Click handler that checks several inputs held by the view before sending. It stops at once when
 * n() returns true; otherwise it takes an optional extra value from at.a, the main value from
 * at.b, and then the checks from at.c and at.d. The first check that fails passes its text to the
 * view's a method; if none fail, it shows loadingText, passes an "_apply" name to b.a and sends
 * the value through one of two static at.a forms.
 */
package app.ui.listeners;

import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.unionpay.mobile.android.nocard.views.at;
import com.unionpay.mobile.android.nocard.views.b;
import com.unionpay.mobile.android.upviews.a.a_2;

import sdk.payment.module.core.resources.ResourceKeys;

public final class NextStepClickListener
    implements View.OnClickListener
{

    public final at smsView;

    public NextStepClickListener(at view)
    {
        smsView = view;
    }

    @Override
    @SensorsDataInstrumented
    public final void onClick(View view)
    {
        // Tracking still runs on this early return, so the click is recorded.
        if(smsView.n())
        {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        String extra;
        // With no object from at.a the extra value is empty and is not appended to the sent value.
        if(at.a(smsView) != null)
        {
            at.a(smsView).d();
            a_2 extraResult = at.a(smsView).b();
            // When b() is false, the b field is passed to a instead and the click ends here.
            if(!extraResult.b())
            {
                smsView.a(extraResult.b);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            extra = extraResult.b;
        } else
        {
            extra = "";
        }
        at.b(smsView).d();
        a_2 result = at.b(smsView).b();
        if(!result.b())
        {
            smsView.a(result.b);
        } else if(at.c(smsView) != null && !at.c(smsView).e())
        {
            // A null object from at.c skips this check; when present, e() false means its b() text
            // is passed to a.
            smsView.a(at.c(smsView).b());
        } else if(at.d(smsView) == null || at.d(smsView).e())
        {
            // Reached only when the at.d object is null or its e() is true. Example: main value
            // "123" with extra "45" is sent as "123,45" when b.b returns true for the extra.
            String submitValue = result.b;
            if(b.b(extra))
            {
                submitValue = (new StringBuilder()).append(submitValue).append(",").append(extra).toString();
            }
            smsView.b_3.c(ResourceKeys.strings.loadingText);
            b.a(smsView.d, (new StringBuilder()).append(smsView.q).append("_apply").toString());
            String extraInfo = smsView.a_4.extraInfo;
            // A non-empty extraInfo selects the three-argument at.a form, which also takes at.e's
            // result; null or empty uses the two-argument form.
            if(extraInfo != null && extraInfo.length() > 0)
            {
                at.a(smsView, at.e(smsView), submitValue);
            } else
            {
                at.a(smsView, submitValue);
            }
        } else
        {
            // Here the at.d object exists and its e() is false, so its b() text is passed to a and
            // nothing is sent.
            smsView.a(at.d(smsView).b());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
