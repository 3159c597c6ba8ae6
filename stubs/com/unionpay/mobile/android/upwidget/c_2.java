// Stand-in for the outside UnionPay SDK (package com.unionpay.mobile.android.upwidget): a list of choices that passes its clicks on.
package com.unionpay.mobile.android.upwidget;

import android.view.View;

import java.util.ArrayList;

public class c_2 {
    public ArrayList<View.OnClickListener> listeners = new ArrayList<>();
    public int selected;

    public static ArrayList<View.OnClickListener> a(c_2 widget) {
        return widget.listeners;
    }

    public void a(int index) {
        selected = index;
    }
}
