/*
 * Names the ad formats with integer codes, and getAdType turns a code back into a format. Codes
 * are shared, so the reverse mapping reaches only some constants.
 */
package com.dranero.adcommon.ads.info;

/**
 * 广告类别
 */

public enum AdType {
    AD_TYPE_BANNER(1), //横幅广告
    AD_TYPE_INTERSTITIAL(2), //插屏广告
    AD_TYPE_SPLASH(3), //开屏广告
    AD_TYPE_INFO(4), //信息流广告
    AD_TYPE_CAROUSEL(5), //轮播广告
    /**
     * Carousel, window and preview all carry 5, and reward and full-screen video both carry 8, so
     * getValue cannot tell these apart.
     */
    AD_TYPE_WINDOW(5), //弹窗广告
    AD_TYPE_PREVIEW(5), //预览广告
    AD_TYPE_REWARD_VIDEO(8), //激励视频
    AD_TYPE_FULL_SCREEN_VIDEO(8), //全屏视频
    AD_TYPE_INFO_EXPRESS(9); //模板信息流广告
    private int value;

    AdType(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * 获取广告类型
     * @param value 文本数值
     * @return 返回广告类型
     */
    public static AdType getAdType(int value) {
        AdType adType = null;
        // Only codes 1, 2, 3, 4, 8 and 9 have a case. A code of 5 returns null, and 8 always
        // yields AD_TYPE_REWARD_VIDEO and never AD_TYPE_FULL_SCREEN_VIDEO.
        switch (value) {
            case 1:
                adType = AD_TYPE_BANNER;
                break;
            case 2:
                adType = AD_TYPE_INTERSTITIAL;
                break;
            case 3:
                adType = AD_TYPE_SPLASH;
                break;
            case 4:
                adType = AD_TYPE_INFO;
                break;
            case 8:
                adType = AD_TYPE_REWARD_VIDEO;
                break;
            case 9:
                adType = AD_TYPE_INFO_EXPRESS;
                break;
        }

        return adType;
    }

}
