// Stand-in for the outside UnionPay SDK (package com.unionpay.mobile.android.nocard.views): a page with an input and a protocol.
package com.unionpay.mobile.android.nocard.views;

import android.content.Context;

import com.unionpay.mobile.android.upviews.a;

public class ak extends b {
    public a input;
    public Protocol protocol;

    public ak(Context context) {
        super(context);
    }

    public static a a(ak v) {
        return v.input;
    }

    public static Protocol b(ak v) {
        return v.protocol;
    }
}
