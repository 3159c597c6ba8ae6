// Stand-in for the outside UnionPay SDK (package com.unionpay.mobile.android.pro.views): a payment page; sends nothing and pays nothing.
package com.unionpay.mobile.android.pro.views;

import android.content.Context;
import android.os.Handler;

import com.unionpay.mobile.android.nocard.views.b;

public class y extends b {
    public a.State state;
    public com.unionpay.mobile.android.upviews.a input;
    public Protocol protocol;
    public Handler queryHandler;
    public String value;

    public y(Context context) {
        super(context);
    }

    public static com.unionpay.mobile.android.upviews.a b(y v) {
        return v.input;
    }

    public static Protocol c(y v) {
        return v.protocol;
    }

    public static a.State m(y v) {
        return v.state;
    }

    public static a.State p(y v) {
        return v.state;
    }

    public static a.State q(y v) {
        return v.state;
    }

    public static a.State r(y v) {
        return v.state;
    }

    public static a.State s(y v) {
        return v.state;
    }

    public static a.State u(y v) {
        return v.state;
    }

    public static a.State v(y v) {
        return v.state;
    }

    public static Context o(y v) {
        return v.d;
    }

    public static Context x(y v) {
        return v.d;
    }

    public static Context y(y v) {
        return v.d;
    }

    public static String z(y v) {
        return v.q;
    }

    public static Loading D(y v) {
        return v.b_3;
    }

    public static Handler w(y v) {
        return v.queryHandler;
    }

    public static String E(y v) {
        return v.value;
    }

    /** Opens a protocol link under a title. */
    public static void c(y v, String title, String url) {
    }

    /** Shows an error text. */
    public static void d(y v, String text) {
    }

    /** Sends the page's request: the stand-in sends none. */
    public static void a(y v, String action, String value) {
    }

    public static void b(y v, String action, String value) {
    }

    public static void e(y v, String action) {
    }

    public static void f(y v, String value) {
    }

    public static void n(y v) {
    }

    public static void t(y v) {
    }

    public static void A(y v) {
    }

    public static void B(y v) {
    }

    public static void C(y v) {
    }
}
