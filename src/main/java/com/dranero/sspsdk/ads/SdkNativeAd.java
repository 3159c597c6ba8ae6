/*
 * Loads ad data without building any view and passes the whole list to the listener's
 * onDataLoadSuccess, so the host renders it. The listener can be supplied at construction or
 * through loadAd(AdListener), which replaces it before loading.
 */
package com.dranero.sspsdk.ads;

import android.content.Context;

import com.dranero.adcommon.ads.info.AdType;
import com.dranero.adcommon.log.LogUtils;
import com.dranero.sspsdk.bean.AdNativeInfoBean;
import com.dranero.sspsdk.callback.AdListener;

import java.util.List;

/**
 * description: 原生广告，不作任何展示，直接返回数据，由用户自己进行数据渲染
 */
public class SdkNativeAd extends BaseAd {

    private int nativeNumber = 1;

    public SdkNativeAd(Context context, String adPlaceId) {
        super(context, adPlaceId, null, AdType.AD_TYPE_INFO);
    }

    public SdkNativeAd(Context context, String adPlaceId, AdListener adListener) {
        super(context, adPlaceId, null, AdType.AD_TYPE_INFO);
        this.adListener = adListener;
    }

    @Override
    protected void renderAds(List<AdNativeInfoBean> data) {
        LogUtils.d(className, "-----createView-----");
        //直接返回广告列表
        if (adListener != null) {
            adListener.onDataLoadSuccess(data);
        }
    }

    @Override
    public void loadAd() {
        super.loadAd();
    }

    /**
     * Zero or negative counts are ignored and the previous value is kept, 1 by default.
     */
    public void setNativeNumber(int nativeNumber) {
        if (nativeNumber > 0) {
            this.nativeNumber = nativeNumber;
        }
    }

    /**
     * Replaces any earlier listener, so results go only to the one passed here.
     */
    public void loadAd(AdListener adListener) {
        this.adListener = adListener;
        loadAd();
    }


}
