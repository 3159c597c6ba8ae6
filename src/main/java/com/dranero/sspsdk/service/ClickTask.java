package com.dranero.sspsdk.service;

import com.dranero.adcommon.ads.adbean.AdNativeAdInfoImp;

/**
 * Reports a click on the ad of the tapped notification, on a worker thread.
 */
class ClickTask implements Runnable {

    final AdNativeAdInfoImp ad;
    ClickTask(AdNativeAdInfoImp ad) {
        this.ad = ad;
    }

    @Override
    public void run() {
        this.ad.dealClick(null);
    }
}
