package com.dranero.adcommon.ads.apidata;

import android.view.View;

/**
 * 代表一个广告
 */

public interface AdEmarNativeInfoData {
    /**
     * 广告处理点击事件
     * @param v 传点击view
     * @param url 点击url地址
     */
    void dealClick(View v,String url);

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
     * 广告标题
     * @return 返回标题
     */
    String getTitle();

    /**
     * 广告的成品图
     * @return 返回成品图地址
     */
    String getImage_url();

    String getDeep_url();

    /**
     * Record the press and release touch coordinates as a separate down pair and up pair.
     */
    void setDownXY(float curX,float curY);
    void setUpXY(float curX,float curY);

}
