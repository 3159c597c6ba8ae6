// Stand-in for the outside UnionPay SDK (package com.unionpay.mobile.android.pro.pboc.engine): told when the card reader is ready.
package com.unionpay.mobile.android.pro.pboc.engine;

import com.unionpay.mobile.android.model.c_2;

import java.util.ArrayList;

public interface a {
    void a(ArrayList<c_2> cards);
}
