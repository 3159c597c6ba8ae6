package com.dranero.sspsdk.service;

import com.dranero.adcommon.bean.AdPlaceConfigBean;
import com.dranero.sspsdk.ads.SdkNativeAd;

import java.util.concurrent.TimeUnit;

class AdPollTask implements Runnable {

    final AdService service;

    AdPollTask(AdService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // The task sleeps first and loads second, so the first request comes one full interval
        // after start. The interval is in minutes and is read from the config again after each
        // load. A value of zero or less ends the loop, and so does a newer worker's start.
        while (this.service.pollingStarted) {
            try {
                TimeUnit.MINUTES.sleep(this.service.pushRequestTime);
                if (this.service.pollTask != this) {
                    return;
                }
                if (this.service.nativeAd == null) {
                    this.service.nativeAd = new SdkNativeAd(this.service, this.service.pushAdId);
                    this.service.nativeAd.setAdListener(new PollAdListener(this));
                    this.service.nativeAd.loadAd();
                } else {
                    this.service.nativeAd.loadAd();
                }
                AdPlaceConfigBean placeConfig = this.service.nativeAd.getAdPlaceConfig();
                if (placeConfig != null) {
                    this.service.pushRequestTime = placeConfig.getPushAdRequestTime();
                    if (this.service.pushRequestTime <= 0) {
                        this.service.pollingStarted = false;
                    }
                }
            } catch (Exception exObj) {
                exObj.printStackTrace();
            }
        }
    }
}
