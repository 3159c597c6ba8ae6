// Stand-in for the outside UnionPay SDK (package com.unionpay.mobile.android.upwidget): a widget that passes its clicks on.
package com.unionpay.mobile.android.upwidget;

import android.view.View;

import java.util.ArrayList;

public class e_2 {
    public ArrayList<View.OnClickListener> listeners = new ArrayList<>();

    public static ArrayList<View.OnClickListener> a(e_2 widget) {
        return widget.listeners;
    }
}
