/*
 * Carries the display settings for one ad placement: close and skip buttons, logo, size, ad count
 * and timing. checkParam fills defaults for fields left unset for a given ad type. On/off flags
 * mark "unset" with -1, and most sizes and times use zero or below.
 */
package com.dranero.adcommon.bean;

import com.dranero.adcommon.ads.info.AdType;

/**
 * 广告属性
 */

public class AdPlaceConfigBean {
    /**
     * -1 means not configured. checkParam sets it to 1 for banner and interstitial; for other
     * types it stays -1.
     */
    private int showCloseView = -1;//是否显示关闭按钮  ：0不显示 1显示(必填)
    private float closeViewScale;//关闭按钮的大小(模福类必填)
    private int adHeight; //广告模块显示的高度(必填)
    private int showAdLogo =1;//是否显示logo （当showAdLogo为0则不显示logo。1为显示logo） 模版类必填
    /**
     * Uses the same -1 marker, and only the splash branch of checkParam replaces it, with 1.
     */
    private int showJumpView =-1;//是否显示跳过按钮 （当jumpView为0为不显示，当jumpView的值为1则会显示） 开屏类必填
    private float jumpViewScale;//跳过按钮的大小(开屏类必填)
    private int adNumber; //信息流的数量
    private float viewScale;//窗口大小比例
    private int switchTime; //轮播的间隔时间
    private int requestTime;//轮播的间隔时间
    private int maxCountTime;//开屏时间
    /**
     * Uses the -1 marker again. The banner branch sets it to 1, so a banner re-requests on switch
     * unless 0 is set explicitly.
     */
    private int isSwitchRequest =-1;//切换广告是否需要重新请求广告 ：0代表不请求，使用之前请求的广告，1代表切换时重新请求广告
    private String layoutTemp;//布局模板
    private int adType;//请求类型
    /**
     * The default of 30 is set here and not in checkParam, so it holds for every ad type unless
     * the setter changes it.
     */
    private int pushAdRequestTime = 30; //控制拉取广告的间隔时长（轮播以及弹窗/信息流）
    private int adWidth;

    /**
     * Changes this object in place and replaces only values that still look unset, so call it
     * after the setters; it never overrides a valid value. A null type throws NullPointerException
     * from the enum switch. Types without a case, such as AD_TYPE_REWARD_VIDEO, get only the logo
     * default.
     */
    public void checkParam(AdType type) {
        // A negative logo flag becomes 1 for every type.
        if(showAdLogo < 0) {
            showAdLogo = 1;
        }
        switch (type){
            // A fresh banner config leaves with closeViewScale 1, showCloseView 1, isSwitchRequest
            // 1 and requestTime 30, while its adNumber stays 0.
            case AD_TYPE_BANNER:{
                if(closeViewScale <= 0) {
                    closeViewScale = 1;
                }
                if(showCloseView < 0) {
                    showCloseView = 1;
                }
                if(isSwitchRequest < 0) {
                    isSwitchRequest = 1;
                }
                if(requestTime <= 0) {
                    requestTime = 30;
                }
                break;
            }
            case AD_TYPE_INFO_EXPRESS:{
                if(adNumber <= 0) {
                    adNumber = 1;
                }
                break;
            }
            case AD_TYPE_INFO:{
                if(adNumber <= 0) {
                    adNumber = 1;
                }
                break;
            }
            // Preview gets maxCountTime 30 and three ads. Splash gets maxCountTime 5 and no ad
            // count default.
            case AD_TYPE_PREVIEW:{
                if(maxCountTime <= 0) {
                    maxCountTime = 30;
                }
                if(adNumber <= 0) {
                    adNumber = 3;
                }
                break;
            }
            // This test is adNumber < 0, not <= 0, so the field's default of 0 is kept and only a
            // negative count becomes 2. The carousel and interstitial counts work the same way.
            case AD_TYPE_WINDOW:{
                if(adNumber < 0) {
                    adNumber = 2;
                }
                break;
            }
            case AD_TYPE_CAROUSEL:{
                if(switchTime <= 0) {
                    switchTime = 5;
                }
                if(adNumber < 0) {
                    adNumber = 1;
                }
                break;
            }
            // For splash, a skip-button scale or flag that is still unset becomes 1, and a
            // maxCountTime of 0 or less becomes 5.
            case AD_TYPE_SPLASH:{
                if(jumpViewScale <= 0) {
                    jumpViewScale = 1;
                }
                if(showJumpView < 0) {
                    showJumpView = 1;
                }
                if(maxCountTime <= 0) {
                    maxCountTime = 5;
                }
                break;
            }
            case AD_TYPE_INTERSTITIAL:{
                if(closeViewScale <= 0) {
                    closeViewScale = 1;
                }
                if(viewScale <= 0) {
                    viewScale = 1;
                }
                if(showCloseView < 0) {
                    showCloseView = 1;
                }
                if(adNumber < 0) {
                    adNumber = 1;
                }
                // switchTime is reset only when it is negative, so an interstitial built with
                // defaults keeps 0 here, while a carousel gets 5.
                if(switchTime < 0) {
                    switchTime = 5;
                }
                break;
            }
        }

    }


    public float getCloseViewScale() {
        return closeViewScale;
    }

    public void setCloseViewScale(float closeViewScale) {
        this.closeViewScale = closeViewScale;
    }

    public float getJumpViewScale() {
        return jumpViewScale;
    }

    public void setJumpViewScale(float jumpViewScale) {
        this.jumpViewScale = jumpViewScale;
    }

    public float getViewScale() {
        return viewScale;
    }

    public void setViewScale(float viewScale) {
        this.viewScale = viewScale;
    }

    public int getShowCloseView() {
        return showCloseView;
    }

    public void setShowCloseView(int showCloseView) {
        this.showCloseView = showCloseView;
    }

    public int getShowAdLogo() {
        return showAdLogo;
    }

    public void setShowAdLogo(int showAdLogo) {
        this.showAdLogo = showAdLogo;
    }

    public int getShowJumpView() {
        return showJumpView;
    }

    public void setShowJumpView(int showJumpView) {
        this.showJumpView = showJumpView;
    }

    public int getAdNumber() {
        return adNumber;
    }

    public void setAdNumber(int adNumber) {
        this.adNumber = adNumber;
    }

    public int getAdHeight() {
        return adHeight;
    }

    public void setAdHeight(int adHeight) {
        this.adHeight = adHeight;
    }

    public int getAdWidth() {
        return adWidth;
    }

    public void setAdWidth(int adWidth) {
        this.adWidth = adWidth;
    }

    public int getSwitchTime() {
        return switchTime;
    }

    public void setSwitchTime(int switchTime) {
        this.switchTime = switchTime;
    }

    public int getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(int requestTime) {
        this.requestTime = requestTime;
    }

    public int getMaxCountTime() {
        return maxCountTime;
    }

    public void setMaxCountTime(int maxCountTime) {
        this.maxCountTime = maxCountTime;
    }
    public int getIsSwitchRequest() {
        return isSwitchRequest;
    }

    public void setIsSwitchRequest(int isSwitchRequest) {
        this.isSwitchRequest = isSwitchRequest;
    }

    public String getLayoutTemp() {
        return layoutTemp;
    }

    public void setLayoutTemp(String layoutTemp) {
        this.layoutTemp = layoutTemp;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public int getPushAdRequestTime() {
        return pushAdRequestTime;
    }

    public void setPushAdRequestTime(int pushAdRequestTime) {
        this.pushAdRequestTime = pushAdRequestTime;
    }
}
