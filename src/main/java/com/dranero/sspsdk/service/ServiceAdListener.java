/*
 * Attached to the SdkNativeAd built in onStartCommand. A successful load passes the ads to the
 * service, whose first ad becomes a notification, while every other callback is ignored.
 */
package com.dranero.sspsdk.service;

import com.dranero.sspsdk.bean.AdNativeInfoBean;
import com.dranero.sspsdk.callback.AdListener;

import java.util.List;

class ServiceAdListener implements AdListener {

    final AdService service;
    ServiceAdListener(AdService service) {
        this.service = service;
    }

    @Override
    public void onDataLoadSuccess(List<AdNativeInfoBean> data) {
        this.service.onAdLoaded(data);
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
