// Stand-in for the outside UnionPay SDK (package com.unionpay.mobile.android.upviews): a view with a timeout timer.
package com.unionpay.mobile.android.upviews;

import android.os.Handler;

import java.util.Timer;

public class b {
    public boolean finished;
    public Handler handler;
    public Timer timer = new Timer();

    public static boolean b(b v) {
        return v.finished;
    }

    public static Handler a(b v) {
        return v.handler;
    }

    public static Timer c(b v) {
        return v.timer;
    }

    /** Holds the view whose timer runs. */
    public static class d_2 {
        public final b this$0;

        public d_2(b owner) {
            this$0 = owner;
        }
    }
}
