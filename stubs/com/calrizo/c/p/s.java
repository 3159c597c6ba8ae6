// Plain stand-in for the outside ad SDK (com.calrizo): no ad is ever filled.
package com.calrizo.c.p;

public class s {
    private static final s INSTANCE = new s();

    public static s i() {
        return INSTANCE;
    }

    public boolean e() {
        return false;
    }

    public void b(com.calrizo.biz.listener.g_2 listener) {
    }
}
