/*
 * Receives the card list once the device engine is ready. It appends the list to the panel's list
 * s and then lets the panel continue through h_2.a.
 */
package pay.listeners;

import com.unionpay.mobile.android.model.c_2;
import com.unionpay.mobile.android.pro.pboc.engine.a;
import com.unionpay.mobile.android.pro.views.h_2;

import java.util.ArrayList;

import sdk.pay.client.core.util.LogUtils;

public final class DeviceReadyCallback implements a {
    public final h_2 view;

    public DeviceReadyCallback(h_2 view) {
        this.view = view;
    }

    @Override
    public final void a(ArrayList<c_2> cardsList) {
        LogUtils.log("uppay", "deviceReady +++");

        // For a null or empty list, s is left as it is, but h_2.a(view) still runs.
        if ((cardsList != null) && (cardsList.size() > 0)) {
            // s is created on first use, sized to the incoming list. Later calls append to it, so
            // cards already present are added again.
            if (view.s == null) {
                view.s = new ArrayList(cardsList.size());
            }

            view.s.addAll(cardsList);
        }

        h_2.a(view);
        LogUtils.log("uppay", "deviceReady ---");
    }
}
