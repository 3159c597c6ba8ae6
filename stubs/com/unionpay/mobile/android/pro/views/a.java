// Stand-in for the outside UnionPay SDK (package com.unionpay.mobile.android.pro.views): a payment page; sends nothing and pays nothing.
package com.unionpay.mobile.android.pro.views;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.unionpay.mobile.android.nocard.views.b;

import org.json.JSONObject;

import java.util.HashMap;

import sdk.pay.client.core.res.Strings;

public class a extends b {
    public State state;
    public com.unionpay.mobile.android.upviews.a input;
    public Handler responseHandler, loadHandler;
    public String requestKey;
    public boolean busy, checkOnly;

    public a(Context context) {
        super(context);
    }

    public static boolean n(a v) {
        return v.busy;
    }

    public static boolean o(a v) {
        return v.checkOnly;
    }

    public static com.unionpay.mobile.android.upviews.a e(a v) {
        return v.input;
    }

    public static State b(a v) {
        return v.state;
    }

    public static State k(a v) {
        return v.state;
    }

    public static State l(a v) {
        return v.state;
    }

    public static State q(a v) {
        return v.state;
    }

    public static State v(a v) {
        return v.state;
    }

    public static Context j(a v) {
        return v.d;
    }

    public static Context r(a v) {
        return v.d;
    }

    public static String s(a v) {
        return v.q;
    }

    public static Loading t(a v) {
        return v.b_3;
    }

    public static String f(a v) {
        return v.requestKey;
    }

    public static Handler a(a v) {
        return v.responseHandler;
    }

    public static Handler x(a v) {
        return v.loadHandler;
    }

    public static Strings c(a v) {
        return Strings.instance;
    }

    public static Strings d(a v) {
        return Strings.instance;
    }

    public static Strings g(a v) {
        return Strings.instance;
    }

    public static Strings h(a v) {
        return Strings.instance;
    }

    /** Whether a response is a success: the stand-in never has one. */
    public static boolean d(JSONObject response) {
        return false;
    }

    /** Sends the page's request: the stand-in sends none. */
    public static void a(a v, String action, String value) {
    }

    public static void b(a v, String action, String value) {
    }

    /** Shows an error text. */
    public static void a(a v, String text) {
    }

    public static void b(a v, String text) {
    }

    public static void c(a v, String text) {
    }

    public static void d(a v, String text) {
    }

    public static void e(a v, String text) {
    }

    public static void f(a v, String text) {
    }

    public static void g(a v, String text) {
    }

    public static void i(a v) {
    }

    public static void m(a v) {
    }

    public static void p(a v) {
    }

    public static void u(a v) {
    }

    public static void w(a v) {
    }

    public void a(Object order) {
    }

    /** Loads the page's data: the stand-in has none. */
    public Bundle a(String action, HashMap params) {
        return null;
    }

    /** The state of the order being paid. */
    public static class State {
        public int I0;
        public boolean J, d1;
        public Object p, m;
        public String key;

        public String f() {
            return key;
        }
    }
}
