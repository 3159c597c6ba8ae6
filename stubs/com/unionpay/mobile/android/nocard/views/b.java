// Stand-in for the outside UnionPay SDK (package com.unionpay.mobile.android.nocard.views): the base page view; pages do nothing.
package com.unionpay.mobile.android.nocard.views;

import android.content.Context;
import android.widget.FrameLayout;

import sdk.payment.module.core.state.PayState;

public class b extends FrameLayout {
    public Context d;
    /** Name of the page, the prefix of its event names. */
    public String q;
    public PayState a_4;
    public Loading b_3;
    public Object p_2;

    public b(Context context) {
        super(context);
        d = context;
    }

    /** Logs an event: the stand-in sends none. */
    public static void a(Context context, String event) {
    }

    public static boolean b(String s) {
        return s != null && s.length() > 0;
    }

    public void i() {
    }

    public void j() {
    }

    public void m() {
    }

    public void d(int page) {
    }

    /** Shows a text. */
    public void a(String text) {
    }

    /** Opens a link under a title. */
    public void a(String title, String url) {
    }

    public void a(int page, Object data) {
    }

    public void a(String title, String message, boolean cancelable, boolean close) {
    }

    /** A loading indicator; shows nothing. */
    public static class Loading {
        public void c(String text) {
        }
    }

    /** A box the user ticks to accept a protocol. */
    public static class Protocol {
        public boolean checked;
        public String message, title, url;

        public boolean e() {
            return checked;
        }

        public String b() {
            return message;
        }

        public String d() {
            return title;
        }

        public String c() {
            return url;
        }
    }
}
