/*
 * Handler that follows a UPScrollView's vertical offset: each message reads getScrollY and, when
 * it differs from UPScrollView.b, stores it through UPScrollView.a(view, int) and posts another
 * message 5 ms later. Every message, changed or not, passes the offset to e on the callback held
 * by UPScrollView.c.
 */
package upview.listener;

import android.os.Handler;
import android.os.Message;

import com.unionpay.mobile.android.upwidget.UPScrollView;

public final class ScrollPositionHandler extends Handler {

    public final UPScrollView scrollView;

    public ScrollPositionHandler(UPScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public final void handleMessage(Message msg) {
        int position = scrollView.getScrollY();
        // Poll again every 5 ms until the scroll position stops changing.
        if (UPScrollView.b(scrollView) != position) {
            UPScrollView.a(scrollView, position);
            UPScrollView.a(scrollView).sendMessageDelayed(UPScrollView.a(scrollView).obtainMessage(), 5);
        }
        // Example: two reads of 120 in a row queue nothing more on the second, yet the callback
        // still receives 120; a null reference or cleared target skips it.
        if (UPScrollView.c(scrollView) != null && UPScrollView.c(scrollView).get() != null)
            ((UPScrollView.a) UPScrollView.c(scrollView).get()).e(position);
    }

}
