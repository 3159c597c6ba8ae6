// Stand-in for the outside UnionPay SDK (package com.unionpay.mobile.android.nocard.views): the card page.
package com.unionpay.mobile.android.nocard.views;

import android.content.Context;

public class l_2 extends b {
    public l_2(Context context) {
        super(context);
    }

    public void c(String tag) {
    }

    public void x() {
    }
}
