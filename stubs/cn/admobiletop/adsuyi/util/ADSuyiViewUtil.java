// Plain stand-in for the outside ad SDK cn.admobiletop.adsuyi (ADSuyi): only the members called, never fills an ad.
package cn.admobiletop.adsuyi.util;

import android.view.View;
import android.view.ViewGroup;

public class ADSuyiViewUtil {
    public static void addAdViewToAdContainer(ViewGroup container, View adView) {
        if (container == null || adView == null) return;
        container.removeAllViews();
        container.addView(adView);
    }
}
