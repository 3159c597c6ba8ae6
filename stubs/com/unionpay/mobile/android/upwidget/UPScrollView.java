// Stand-in for the outside UnionPay SDK (package com.unionpay.mobile.android.upwidget): a scroll view that reports where it stops.
package com.unionpay.mobile.android.upwidget;

import android.content.Context;
import android.os.Handler;
import android.widget.ScrollView;

import java.lang.ref.WeakReference;

public class UPScrollView extends ScrollView {
    public Handler handler;
    public int lastY;
    public WeakReference<a> listener;

    public UPScrollView(Context context) {
        super(context);
    }

    public static Handler a(UPScrollView v) {
        return v.handler;
    }

    public static int b(UPScrollView v) {
        return v.lastY;
    }

    public static void a(UPScrollView v, int y) {
        v.lastY = y;
    }

    public static WeakReference<a> c(UPScrollView v) {
        return v.listener;
    }

    /** Told the scroll position. */
    public interface a {
        void e(int y);
    }
}
