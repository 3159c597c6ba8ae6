// Plain stand-in for the outside ad SDK (com.calrizo): no ad is ever filled.
package com.calrizo.c.p;

import com.calrizo.c.j.f_2;

public class r {
    private static final r INSTANCE = new r();

    public static r L() {
        return INSTANCE;
    }

    public f_2 a(String posId) {
        return new f_2();
    }
}
