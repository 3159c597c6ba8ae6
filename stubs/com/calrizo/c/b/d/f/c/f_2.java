// Plain stand-in for the outside ad SDK (com.calrizo): no ad is ever filled.
package com.calrizo.c.b.d.f.c;

public class f_2 {
    public f_2(float topLeft, float topRight, float bottomRight, float bottomLeft) {
    }
}
