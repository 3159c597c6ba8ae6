/*
 * Opens the user protocol from a y panel.
 */
package pay.listeners;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.unionpay.mobile.android.nocard.views.b;
import com.unionpay.mobile.android.pro.views.y;

public final class ProtocolClickListener implements View.OnClickListener {
    public final y payView;

    public ProtocolClickListener(y panel) {
        this.payView = panel;
    }

    @Override
    @SensorsDataInstrumented
    public final void onClick(View v) {
        // y.b(payView).d() runs first. The soft keyboard is then closed through InputMethodManager
        // using the panel's window token, so the protocol opens without the keyboard in front.
        y.b(payView).d();
        ((InputMethodManager) y.x(payView).getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(payView.getWindowToken(), 0);
        // b.a receives y.y(payView) and the key y.z(payView) + "_open_user_protocol".
        b.a(y.y(payView), y.z(payView) + "_open_user_protocol");
        // Both arguments come from the same y.c(payView) object, read at click time.
        y.c(payView, y.c(payView).d(), y.c(payView).c());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
