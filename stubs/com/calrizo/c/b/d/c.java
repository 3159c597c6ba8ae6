// Plain stand-in for the outside ad SDK (com.calrizo): no ad is ever filled.
package com.calrizo.c.b.d;

import com.calrizo.ad.bean.SuspendAdInfo;
import com.calrizo.c.b.d.f.c.e_2;
import com.calrizo.c.b.d.f.c.f_2;

public class c {
    public c(com.calrizo.c.b.b.a<?> ad, boolean flow, int style, boolean hideBackground, String backgroundColor, boolean pst, int imagePadding) {
    }

    public void a(int closeWidth, int closeHeight, boolean closeHide) {
    }

    public void b(int logoWidth, int logoHeight, boolean logoHide) {
    }

    public void a(float fontSize, String fontColor, boolean autoScroll, boolean ellipsis, e_2 textPadding) {
    }

    public void setContainerPadding(e_2 padding) {
    }

    public void setContainerRadius(f_2 radius) {
    }

    public void a(SuspendAdInfo info) {
    }
}
