// Stand-in for the outside UnionPay SDK (package com.unionpay.mobile.android.upwidget): a widget that goes on when tapped.
package com.unionpay.mobile.android.upwidget;

public class a {
    public static void a(a widget) {
    }
}
