// Stand-in for the outside UnionPay SDK (package com.unionpay.mobile.android.upwidget): an animated view; draws nothing.
package com.unionpay.mobile.android.upwidget;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class UPRadiationView extends View {
    public List<Object> rings = new ArrayList<>();
    public Handler handler;

    public UPRadiationView(Context context) {
        super(context);
    }

    /** Moves the animation one step. */
    public static void a(UPRadiationView v) {
    }

    public static List<Object> b(UPRadiationView v) {
        return v.rings;
    }

    public static Handler c(UPRadiationView v) {
        return v.handler;
    }
}
