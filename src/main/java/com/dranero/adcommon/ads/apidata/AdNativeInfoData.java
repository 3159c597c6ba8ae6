package com.dranero.adcommon.ads.apidata;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.dranero.adcommon.ads.info.MaterialType;

/**
 * 存放广告数据以及广告安装数据
 */

public interface AdNativeInfoData {
    /**
     * 广告标题
     * @return 返回标题
     */
    String getAdTitle();


    /**
     * 广告截图
     * @return 返回图片地址
     */
    String getAdImageUrl();


    /**
     * 广告描述
     * @return 返回描述
     */
    String getAdDescription();


    /**
     * 广告平台logo
     *
     * @return 返回广告平台logo
     */
    Drawable getAdLogo();

    /**
     * 广告icon
     *
     * @return 返回广告平台icon地址
     */
    String getAdIconUrl();
    /**
     * 是否是安装
     * @return 是安装广告返回true
     * 否则返回false
     */
    boolean isApp();


    /**
     * 广告的内容
     * @return 返回IMAGE
     * 返回VIDEO
     * 返回GIF
     */
    MaterialType getAdMaterialType();


    /**
     * 广告处理点击事件
     * @param v 传点击view
     */
    void dealClick(View v);


    /**
     * 广告处理展示后的相关逻辑，包括展示上报/视频自动播放
     * @param v 传入显示view
     */
    void dealViewShow(View v);

    /**
     * 激活
     */
    void dealWakeUp();


    /**
     * 获取价格
     */
    double getAppPrice();



    /**
     * APP 评分
     */
    int getAppScore();

    /**
     * 下载数量
     */
    long getDownloadCount();

    /**
     * 下载状态
     */
    int getAppStatus();

    /**
     * 下载进度
     */
    int getProgress();


    /**
     * This is separate from equals, so hash-based collections and equals checks never call it.
     */
    boolean equalsAdData(AdNativeInfoData adNativeInfoData);
}
