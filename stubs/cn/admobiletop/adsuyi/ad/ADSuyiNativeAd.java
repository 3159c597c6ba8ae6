// Plain stand-in for the outside ad SDK cn.admobiletop.adsuyi (ADSuyi): only the members called, never fills an ad.
package cn.admobiletop.adsuyi.ad;

import android.support.v4.app.Fragment;

import cn.admobiletop.adsuyi.ad.entity.ADSuyiExtraParams;
import cn.admobiletop.adsuyi.ad.error.ADSuyiError;
import cn.admobiletop.adsuyi.ad.listener.ADSuyiNativeAdListener;

public class ADSuyiNativeAd {
    private ADSuyiNativeAdListener listener;

    public ADSuyiNativeAd(Fragment fragment) {
    }

    public void setLocalExtraParams(ADSuyiExtraParams params) {
    }

    public void setListener(ADSuyiNativeAdListener listener) {
        this.listener = listener;
    }

    /** No fill: the listener is told the load failed. */
    public void loadAd(String posId, int count) {
        if (listener != null) {
            listener.onAdFailed(new ADSuyiError(-1, "no fill"));
        }
    }

    public void release() {
        listener = null;
    }
}
