/*
 * Handler callback that acts only when the view's pay mode equals l_2.a and its shared state is
 * not processing. A non-empty redirectInfo leads to the view's a method with code 13 and its p_2
 * field; otherwise, if autoStart is set, ao.d is called on the view.
 */
package app.ui.listeners;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.unionpay.mobile.android.nocard.views.ao;
import com.unionpay.mobile.android.nocard.views.b;
import com.unionpay.mobile.android.views.order.l_2;

import sdk.payment.module.core.state.PayState;

public final class StateCheckHandler
    implements Handler.Callback
{

    public final ao hceView;

    public StateCheckHandler(ao view)
    {
        hceView = view;
    }

    @Override
    public final boolean handleMessage(Message message)
    {
        if(hceView.a_4.payMode == l_2.a.intValue())
        {
            PayState state = hceView.a_4;
            if(!state.processing)
            {
                if(!TextUtils.isEmpty(state.redirectInfo))
                {
                    b baseView = hceView;
                    baseView.a(13, baseView.p_2);
                } else
                {
                    ao nocardhceview = hceView;
                    if(nocardhceview.a_4.autoStart)
                    {
                        ao.d(nocardhceview);
                    }
                }
            }
        }
        // Returns true in every case, marking the message handled even when no branch ran.
        return true;
    }
}
