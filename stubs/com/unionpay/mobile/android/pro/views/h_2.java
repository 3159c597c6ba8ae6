// Stand-in for the outside UnionPay SDK (package com.unionpay.mobile.android.pro.views): the card list page.
package com.unionpay.mobile.android.pro.views;

import com.unionpay.mobile.android.model.c_2;

import java.util.ArrayList;

public class h_2 {
    public ArrayList<c_2> s;

    public static void a(h_2 v) {
    }
}
