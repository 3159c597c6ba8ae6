// Plain stand-in for the outside ad SDK (com.calrizo): no ad is ever filled.
package com.calrizo.c.b.b;

import android.content.Context;

import com.calrizo.ad.error.CalrizoError;
import com.calrizo.ad.listener.AdListener;
import com.calrizo.c.j.l_2;

public abstract class a<L extends AdListener> {
    private String posId;
    private L listener;

    public a(Context context) {
    }

    public void setListener(L listener) {
        this.listener = listener;
    }

    public String getPosId() {
        return posId;
    }

    public abstract com.calrizo.c.d.e_2 a();

    public abstract String getAdType();

    public abstract int getRenderType();

    public abstract void initAdInfo(l_2 ad);

    public abstract void startLoopLoadAd();

    /** Every load answers "no ad". */
    public void loadAd(String posId, int count) {
        this.posId = posId;
        a();
        onAdFailed(new CalrizoError(-3023, "no ad"));
    }

    protected void a(boolean refresh) {
        onAdFailed(new CalrizoError(-3023, "no ad"));
    }

    protected void b() {
    }

    public void onAdFailed(CalrizoError error) {
        if (listener != null) listener.onAdFailed(error);
    }

    public void release() {
        listener = null;
    }
}
