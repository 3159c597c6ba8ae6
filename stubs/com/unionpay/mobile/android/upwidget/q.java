// Stand-in for the outside UnionPay SDK (package com.unionpay.mobile.android.upwidget): a dialog; shows nothing.
package com.unionpay.mobile.android.upwidget;

public class q {
    /** Cancelled. */
    public static void a(q dialog) {
    }

    /** Confirmed. */
    public static void b(q dialog) {
    }
}
