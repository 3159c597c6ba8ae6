// Plain stand-in for the outside ad SDK cn.admobiletop.adsuyi (ADSuyi): only the members called, never fills an ad.
package cn.admobiletop.adsuyi.ad.data;

import android.view.View;
import android.view.ViewGroup;

public interface ADSuyiNativeExpressAdInfo extends ADSuyiNativeAdInfo {
    View getNativeExpressAdView(ViewGroup container);

    void render(ViewGroup container);
}
