// Plain stand-in for the outside ad SDK (Tencent GDT / com.qq.e): no ad is ever filled.
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

public interface NativeADEventListener {
    void onADExposed();

    void onADClicked();

    void onADError(AdError error);

    void onADStatusChanged();
}
