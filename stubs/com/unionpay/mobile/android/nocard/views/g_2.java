// Stand-in for the outside UnionPay SDK (package com.unionpay.mobile.android.nocard.views): the gateway page; sends nothing.
package com.unionpay.mobile.android.nocard.views;

import android.content.Context;

import com.unionpay.mobile.android.upviews.a;

public class g_2 extends b {
    public a input;
    public Protocol protocol;

    public g_2(Context context) {
        super(context);
    }

    public static a a(g_2 v) {
        return v.input;
    }

    public static Protocol b(g_2 v) {
        return v.protocol;
    }

    public static void a(g_2 v, int value) {
    }

    public static void d(g_2 v) {
    }
}
