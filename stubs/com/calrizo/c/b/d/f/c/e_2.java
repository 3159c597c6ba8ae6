// Plain stand-in for the outside ad SDK (com.calrizo): no ad is ever filled.
package com.calrizo.c.b.d.f.c;

public class e_2 {
    public e_2(int top, int bottom, int left, int right) {
    }
}
