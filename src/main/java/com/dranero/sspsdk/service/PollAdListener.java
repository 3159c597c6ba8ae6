/*
 * Attached to the SdkNativeAd that the poll worker builds when the service has none. A successful
 * load passes the ads to the service for a notification, and every other callback is ignored.
 */
package com.dranero.sspsdk.service;

import com.dranero.sspsdk.bean.AdNativeInfoBean;
import com.dranero.sspsdk.callback.AdListener;

import java.util.List;

class PollAdListener implements AdListener {

    final AdPollTask task;

    PollAdListener(AdPollTask task) {
        this.task = task;
    }

    @Override
    public void onDataLoadSuccess(List<AdNativeInfoBean> data) {
        this.task.service.onAdLoaded(data);
    }

    @Override
    public void onAdViewShow() {

    }

    @Override
    public void onAdViewClick() {

    }

    @Override
    public void onDataLoadAdFailed(int errorCode, String msg) {

    }

    @Override
    public void onAdClose() {

    }
}
