// Plain stand-in for the outside ad SDK (com.calrizo): no ad is ever filled.
package com.calrizo.c.o;

import android.os.Handler;

import com.calrizo.ad.bean.SuspendAdInfo;
import com.calrizo.c.j.f_2;

public class g_2 extends com.calrizo.c.d.e_2 {
    public g_2(com.calrizo.c.b.b.a<?> ad, Handler handler, long refreshMillis) {
    }

    public void onAdReceive(SuspendAdInfo info) {
    }

    public void u() {
    }

    public void v() {
    }

    public void a(f_2 posConfig, int count) {
    }
}
