/*
 * Loads panel data for one card and name through a PanelDataSource on whatever thread runs it. The
 * result is posted as message 0 to the panel's handler y.w.
 */
package pay.listeners;

import android.os.Bundle;

import com.unionpay.mobile.android.pro.views.y;

import java.util.HashMap;

import sdk.pay.client.core.ui.pro.data.PanelDataSource;

public final class QueryTaskRunnable implements Runnable {
    public final y payView;
    public final PanelDataSource panelImpl;
    public final com.unionpay.mobile.android.model.c_2 card;
    public final String name;
    public final HashMap params;

    public QueryTaskRunnable(y panel, PanelDataSource panelImpl,
                             com.unionpay.mobile.android.model.c_2 card, String name, HashMap params) {
        this.payView = panel;
        this.panelImpl = panelImpl;
        this.card = card;
        this.name = name;
        this.params = params;
    }

    @Override
    public final void run() {
        // y.u(payView).p and y.v(payView).m are read when run() executes, not when the task is
        // built, so changes made in between are seen.
        Bundle data = panelImpl.load(card, name, y.u(payView).p, params, y.v(payView).m);
        // A null result is still posted with a null obj.
        y.w(payView).sendMessage(y.w(payView).obtainMessage(0, data == null ? null : data));
    }
}
