// Stand-in for the outside UnionPay SDK (package com.unionpay.mobile.android.nocard.views): the card binding page; binds nothing.
package com.unionpay.mobile.android.nocard.views;

import android.content.Context;

public class o_2 extends b {
    public Protocol protocol;

    public o_2(Context context) {
        super(context);
    }

    public static void a(o_2 v) {
    }

    public static void a(o_2 v, String action) {
    }

    public static void a(o_2 v, String action, String value) {
    }

    public static void b(o_2 v, String action, String value) {
    }

    public static Protocol c(o_2 v) {
        return v.protocol;
    }
}
