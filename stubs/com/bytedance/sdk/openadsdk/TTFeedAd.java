// Plain stand-in for the outside ad SDK (Pangle / com.bytedance.sdk.openadsdk): no ad is ever filled.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public interface TTFeedAd extends TTNativeAd {
    void setActivityForDownloadApp(Activity activity);
}
