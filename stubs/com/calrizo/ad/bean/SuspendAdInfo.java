// Plain stand-in for the outside ad SDK (com.calrizo): no ad is ever filled.
package com.calrizo.ad.bean;

import com.calrizo.c.j.l_2;

public class SuspendAdInfo {
    public SuspendAdInfo(l_2 ad, com.calrizo.c.o.g_2 loader) {
    }

    public void setAdView(com.calrizo.c.b.d.c view) {
    }

    public void release() {
    }
}
