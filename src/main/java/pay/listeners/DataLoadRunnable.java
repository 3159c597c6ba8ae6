/*
 * Runs a page load for one action and params on whatever thread executes it. The resulting Bundle
 * is posted back as message 0 on the page's handler, where a handler callback reads it.
 */
package pay.listeners;

import android.os.Bundle;

import com.unionpay.mobile.android.pro.views.a;

import java.util.HashMap;

public final class DataLoadRunnable implements Runnable {
    public final a pageView;
    public final String action;
    public final HashMap params;

    public DataLoadRunnable(a panel, String action, HashMap params) {
        this.pageView = panel;
        this.action = action;
        this.params = params;
    }

    @Override
    public final void run() {
        String action = this.action;
        // a.w(pageView) must run before the load starts.
        a.w(pageView);
        Bundle data = pageView.a(action, params);
        // A null Bundle is still posted, so the receiver sees message 0 with a null obj and has to
        // handle that case.
        a.x(pageView).sendMessage(a.x(pageView).obtainMessage(0, data == null ? null : data));
    }
}
