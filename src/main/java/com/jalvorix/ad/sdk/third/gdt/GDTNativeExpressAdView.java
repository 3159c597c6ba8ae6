/*
 * Wraps a GDT NativeExpressADView behind the SDK's native view interface. render and destroy
 * forward to it only after setExpressView has supplied one, and getOriginalView returns it as is,
 * null until set.
 */
package com.jalvorix.ad.sdk.third.gdt;

import android.view.ViewGroup;

import com.qq.e.ads.nativ.NativeExpressADView;
import com.jalvorix.ad.sdk.IJalvoRixNativeAdView;

public class GDTNativeExpressAdView implements IJalvoRixNativeAdView {

    private NativeExpressADView expressView;

    @Override
    public void render() {
        if (expressView != null) {
            expressView.render();
        }
    }

    @Override
    public void destroy() {
        if (expressView != null) {
            expressView.destroy();
        }
    }

    @Override
    public ViewGroup getOriginalView() {
        return expressView;
    }

    public void setExpressView(NativeExpressADView expressView) {
        this.expressView = expressView;
    }
}
