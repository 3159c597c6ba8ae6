// Stand-in for the outside UnionPay SDK (package com.unionpay.mobile.android.upviews): an input form; nothing is entered.
package com.unionpay.mobile.android.upviews;

public class a {
    public a_2 a() {
        return b();
    }

    public a_2 b() {
        return new a_2(false, "");
    }

    public void d() {
    }

    /** The form's input: passed its checks or not; b holds the value, or the message on failure. */
    public static class a_2 {
        public boolean a;
        public String b;

        public a_2(boolean ok, String text) {
            a = ok;
            b = text;
        }

        public boolean b() {
            return a;
        }
    }
}
