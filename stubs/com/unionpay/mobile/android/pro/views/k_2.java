// Stand-in for the outside UnionPay SDK (package com.unionpay.mobile.android.pro.views): a payment page; sends nothing and pays nothing.
package com.unionpay.mobile.android.pro.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.unionpay.mobile.android.nocard.views.b;

public class k_2 extends b {
    public a.State state;
    public com.unionpay.mobile.android.upviews.a input;
    public Protocol protocol, agreement;
    public ViewGroup upper, lower;
    public Bar bar;
    public String requestKey;
    public Object content;
    public boolean busy;

    public k_2(Context context) {
        super(context);
    }

    public static boolean a(k_2 v) {
        return v.busy;
    }

    public static com.unionpay.mobile.android.upviews.a b(k_2 v) {
        return v.input;
    }

    public static Protocol c(k_2 v) {
        return v.protocol;
    }

    public static Protocol d(k_2 v) {
        return v.agreement;
    }

    public static a.State e(k_2 v) {
        return v.state;
    }

    public static Context f(k_2 v) {
        return v.d;
    }

    public static String g(k_2 v) {
        return v.q;
    }

    public static Loading h(k_2 v) {
        return v.b_3;
    }

    public static String j(k_2 v) {
        return v.requestKey;
    }

    public static ViewGroup C(k_2 v) {
        return v.upper;
    }

    public static ViewGroup D(k_2 v) {
        return v.lower;
    }

    public static Bar E(k_2 v) {
        return v.bar;
    }

    public static Object F(k_2 v) {
        return v.content;
    }

    /** Sends the page's request: the stand-in sends none. */
    public static void a(k_2 v, String action, String value) {
    }

    public static void b(k_2 v, String action, String value) {
    }

    public static void e(k_2 v, String action) {
    }

    /** Shows an error text. */
    public static void a(k_2 v, String text) {
    }

    public static void b(k_2 v, String text) {
    }

    public static void c(k_2 v, String text) {
    }

    public static void d(k_2 v, String text) {
    }

    public static void i(k_2 v) {
    }

    public static void k(k_2 v) {
    }

    public static void A(k_2 v) {
    }

    public static void B(k_2 v) {
    }

    public void c() {
    }

    public void a(Object content) {
    }

    /** A bar that shows a step. */
    public static class Bar extends View {
        public Bar(Context context) {
            super(context);
        }

        public void a(int step) {
        }
    }
}
