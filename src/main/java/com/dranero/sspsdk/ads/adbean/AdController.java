package com.dranero.sspsdk.ads.adbean;

import android.content.Context;
import android.view.ViewGroup;

import com.dranero.adcommon.ads.info.AdType;
import com.dranero.sspsdk.ads.BaseAd;

/**
 * 广告控制器
 */
public interface AdController {

    //初始化广告控制器
    void init(Context context, ViewGroup container, BaseAd baseAd, AdType requestAdType, AdType belongAdType);

    //加载广告
    void loadAd(String adPlaceId, String requestId, int timeout);

    //销毁广告
    void destroyAd();
}
