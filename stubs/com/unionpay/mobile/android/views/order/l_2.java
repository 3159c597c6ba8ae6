// Stand-in for the outside UnionPay SDK (package com.unionpay.mobile.android.views.order): the pay modes.
package com.unionpay.mobile.android.views.order;

public class l_2 {
    public static final Integer a = 1, c = 3, e = 5;
}
