/*
 * Global-layout observer for a UPScrollView: each layout pass posts a fresh message, 5 ms delayed,
 * on the handler returned by UPScrollView.a, so several quick layout passes queue several
 * messages.
 */
package upview.listener;

import android.view.ViewTreeObserver;

import com.unionpay.mobile.android.upwidget.UPScrollView;

public final class ScrollLayoutListener implements
        ViewTreeObserver.OnGlobalLayoutListener {

    public final UPScrollView scrollView;

    public ScrollLayoutListener(UPScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public final void onGlobalLayout() {
        UPScrollView.a(scrollView).sendMessageDelayed(
                UPScrollView.a(scrollView).obtainMessage(), 5);
    }

}
