// Stand-in for the outside UnionPay SDK (package com.unionpay.mobile.android.model): a card.
package com.unionpay.mobile.android.model;

public class c_2 {
}
