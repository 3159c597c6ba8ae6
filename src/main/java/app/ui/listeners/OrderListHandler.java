/*
 * Handler callback that calls ao.a on the view, sets PayState.hceResultReceived, and, only when
 * the pay mode equals l_2.e, rebuilds the view's r list from PayState.hceCards. With cards it adds
 * one map per card, labels and shows the ao.b view and hides the ao.c view; with none it calls
 * m(), falls back to pay mode l_2.a and passes noHceCardText, the dialog detail and the cancelable
 * flag to the view's a method.
 */
package app.ui.listeners;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.unionpay.mobile.android.model.d_2;
import com.unionpay.mobile.android.nocard.views.ao;
import com.unionpay.mobile.android.nocard.views.b;
import com.unionpay.mobile.android.views.order.l_2;

import sdk.payment.module.core.resources.ResourceKeys;
import sdk.payment.module.core.state.PayState;
import sdk.payment.module.core.util.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class OrderListHandler
    implements Handler.Callback
{

    public final ao hceView;

    public OrderListHandler(ao view)
    {
        hceView = view;
    }

    @Override
    public final boolean handleMessage(Message message)
    {
        Logger.d("uppay", "mHceHandler. handleMessage");
        ao.a(hceView);
        PayState.hceResultReceived = true;
        if(hceView.a_4.payMode == l_2.e.intValue())
        {
            // The list is cleared before the refill so a repeated message does not add the same
            // cards twice.
            hceView.r.clear();
            HashMap emptyMap = new HashMap<>();
            hceView.r.remove(emptyMap);
            List<d_2> cards = PayState.hceCards;
            if(cards != null && cards.size() > 0)
            {
                int cardCount = PayState.hceCards.size();
                for(int i = 0; i < cardCount; i++)
                {
                    d_2 card = PayState.hceCards.get(i);
                    Map map = ao.a(card);
                    hceView.r.add(map);
                    if(i == 0)
                    {
                        // Only the first card supplies the label: its b() and c() values, a space,
                        // then the map's text2 entry.
                        ao.b(hceView).b((new StringBuilder()).append(card.b()).append(card.c()).append(" ").append(map.get("text2")).toString());
                    }
                }

                ao.b(hceView).setVisibility(View.VISIBLE);
                // ao.c can be null.
                if(ao.c(hceView) != null)
                {
                    ao.c(hceView).setVisibility(View.GONE);
                }
            } else
            {
                hceView.m();
                hceView.a_4.payMode = l_2.a;
                b baseView = hceView;
                PayState state = baseView.a_4;
                boolean cancelable = state.cancelable;
                baseView.a(ResourceKeys.strings.noHceCardText, state.dialogDetail, cancelable, true);
            }
        }
        return true;
    }
}
