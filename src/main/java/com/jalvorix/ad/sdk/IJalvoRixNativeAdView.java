package com.jalvorix.ad.sdk;

import android.view.ViewGroup;

/** A third-party native express ad view. */
public interface IJalvoRixNativeAdView {
    void render();

    void destroy();

    ViewGroup getOriginalView();
}
