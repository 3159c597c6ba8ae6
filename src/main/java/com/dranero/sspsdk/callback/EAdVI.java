/*
 * Ad view contract: set its AdListener, size and browser type, render it, and destroy it.
 */
package com.dranero.sspsdk.callback;

import com.dranero.sspsdk.bean.EAdSize;

/**
 * 广告
 */
public interface EAdVI {

    void setAdListener(AdListener adListener);

    void destroy();

    void render();

    void setAdSize(EAdSize adSize);

    void setBrowserType(int browserType);

}
