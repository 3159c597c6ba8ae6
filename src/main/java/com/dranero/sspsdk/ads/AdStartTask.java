/*
 * Runnable wrapper that starts the owning ad's load when run, so the start can be scheduled
 * wherever a Runnable is accepted.
 */
package com.dranero.sspsdk.ads;

/**
 * 开始广告加载
 */
class AdStartTask implements Runnable {
    final BaseAd baseAd;

    AdStartTask(BaseAd baseAd){
        this.baseAd = baseAd;
    }

    @Override
    public void run() {
        baseAd.startLoadAd();
    }
}
