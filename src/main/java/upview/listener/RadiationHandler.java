/*
 * Handler that drives a repaint loop for a UPRadiationView: on message 0 it calls
 * UPRadiationView.a on the view, invalidates it, and reschedules message 0 through the handler
 * from UPRadiationView.c. Other message codes are ignored.
 */
package upview.listener;

import android.os.Handler;
import android.os.Message;

import com.unionpay.mobile.android.upwidget.UPRadiationView;

public final class RadiationHandler extends Handler {

    public final UPRadiationView view;

    public RadiationHandler(UPRadiationView view) {
        this.view = view;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Once b's collection is null or empty no new message is posted, so the loop stops until
        // someone sends message 0 again.
        if (msg.what != 0)
            return;
        UPRadiationView.a(view);
        view.invalidate();
        // Keep animating every 50 ms while there is something left to draw.
        if (UPRadiationView.b(view) != null && UPRadiationView.b(view).size() > 0)
            UPRadiationView.c(view).sendEmptyMessageDelayed(0, 50);
    }

}
