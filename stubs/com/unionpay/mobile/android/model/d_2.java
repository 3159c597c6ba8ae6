// Stand-in for the outside UnionPay SDK (package com.unionpay.mobile.android.model): a card of the order, with two texts.
package com.unionpay.mobile.android.model;

public class d_2 {
    public String b, c;

    public String b() {
        return b;
    }

    public String c() {
        return c;
    }
}
