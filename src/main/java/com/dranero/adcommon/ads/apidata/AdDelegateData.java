package com.dranero.adcommon.ads.apidata;

import android.support.annotation.NonNull;
import android.view.View;

/**
 * 上报
 */

public interface  AdDelegateData {

    /**
     * 曝光上报
     * @param adView 上报adViews
     */
    void reportImpression(View adView);

    /**
     * 点击上报
     * @param adView 上报adViews
     */
    void reportClick(View adView);


    /**
     * 设置广告调用端的引用
     */
    void setDelegateObject(Object delegateObject);

    /**
     * 获取广告调用端的引用
     */
    Object getDelegateObject();


    /**
     * 下载包名
     */
    void setDownloadPackageName(String packageName);


    /**
     * 设置广告平台的请求id
     */
    void setRequestId(@NonNull String requestId);


    /**
     * 广告位id
     */
    void setAdPlaceId(@NonNull String adPlaceId);



    /**
     * 激活
     */
    void reportWakeUp();
}
