// Stand-in for the outside UnionPay SDK (package com.unionpay.mobile.android.nocard.views): the SMS page; sends nothing.
package com.unionpay.mobile.android.nocard.views;

import android.content.Context;

import com.unionpay.mobile.android.upviews.a;

public class at extends b {
    public a extraInput, mainInput;
    public Protocol protocol, agreement;
    public String extraValue;

    public at(Context context) {
        super(context);
    }

    public static a a(at v) {
        return v.extraInput;
    }

    public static a b(at v) {
        return v.mainInput;
    }

    public static Protocol c(at v) {
        return v.protocol;
    }

    public static Protocol d(at v) {
        return v.agreement;
    }

    public static String e(at v) {
        return v.extraValue;
    }

    /** Sends the page's request: the stand-in sends none. */
    public static void a(at v, String value) {
    }

    public static void a(at v, String action, String value) {
    }

    public static void b(at v, String action) {
    }

    public static void b(at v, String action, String value) {
    }

    public static void f(at v) {
    }

    public static void g(at v) {
    }

    /** Whether the page is busy. */
    public boolean n() {
        return false;
    }
}
