// Stand-in for the outside UnionPay SDK (package com.unionpay.mobile.android.nocard.views): the HCE card page; no card is read.
package com.unionpay.mobile.android.nocard.views;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.unionpay.mobile.android.model.d_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ao extends b {
    public List<Map> r = new ArrayList<>();
    public Summary summary;
    public View empty;

    public ao(Context context) {
        super(context);
    }

    public static void a(ao v) {
    }

    public static Map a(d_2 card) {
        return new HashMap();
    }

    public static Summary b(ao v) {
        return v.summary;
    }

    public static View c(ao v) {
        return v.empty;
    }

    public static void d(ao v) {
    }

    public void w() {
    }

    public void d(String key, String value) {
    }

    /** The line that shows the chosen card. */
    public static class Summary extends TextView {
        public Summary(Context context) {
            super(context);
        }

        public void b(String text) {
            setText(text);
        }
    }
}
