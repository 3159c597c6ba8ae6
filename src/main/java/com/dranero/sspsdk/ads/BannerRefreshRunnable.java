/*
 * Polling loop that re-requests the banner ad at the placement's configured interval for as long
 * as the banner's active flag is true. Each pass sleeps, then either skips the request because the
 * hosting activity is not on top, or requests a new ad when the container is actually on screen
 * and visible. The loop blocks its thread in sleep, so it must run off the UI thread. This class
 * clears active itself when the activity is finishing or when anything is thrown.
 */
package com.dranero.sspsdk.ads;

import android.app.Activity;
import android.view.View;

import com.dranero.adcommon.log.LogUtils;

class BannerRefreshRunnable implements Runnable {
    final SdkBannerAd bannerAd;

    BannerRefreshRunnable(SdkBannerAd bannerAd) {
        this.bannerAd = bannerAd;
    }

    @Override
    public void run() {
        bannerAd.stopped = true;
        // Request time is in seconds, so 30 gives a 30000 ms sleep; a value of 0 gives no pause
        // between passes.
        int intervalMillis = bannerAd.placeConfig.getRequestTime() * 1000;
        // The context must be an Activity, or this cast throws before the loop starts.
        Activity activity = (Activity) bannerAd.context;
        while (bannerAd.active) {
            try {
                Thread.sleep(intervalMillis);
                // The pause branch runs only when the activity is off top and stopForeground is
                // false; with stopForeground true, requests go on even while the activity is off
                // top.
                if (!bannerAd.isActivityOnTop(activity) && !bannerAd.stopForeground) {
                    //指定页面 退出前台【最上层】，暂停后续定时请求服务端刷新广告
                    LogUtils.d(bannerAd.className, "轮训请求暂停，banner的界面退出前台");
                    if (activity.isFinishing()) {
                        bannerAd.active = false;
                        LogUtils.d(bannerAd.className, "轮训请求停止，activity销毁");
                    }
                } else {
                    LogUtils.d(bannerAd.className, "轮训请求广告，页面处在前台 currentChannel=" + bannerAd.channelValue);
                    //保证显示可见，再请求广告
                    if (bannerAd.container.isShown() && bannerAd.container.getVisibility() == View.VISIBLE) {
                        bannerAd.requestSspAd();
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
                // Any failure, an interrupted sleep included, clears active and ends this loop.
                bannerAd.active = false;
            }
        }
    }
}
