/*
 * Per-placement settings a caller fills in before requesting an ad: size, close-button visibility
 * and ad count, held as plain fields with no validation.
 */
package com.dranero.sspsdk.ads.adbean;

/**
 * 每一个广告位用户可以设置的参数
 */

public class AdPlaceUserConfig {
    private int adWidth;//广告宽
    private int adHeight;//广告高
    private boolean showClose;//是否显示关闭按钮
    /**
     * Unset fields keep Java defaults, so width, height and count read as 0 and showClose reads as
     * false.
     */
    private int adCount;//广告数量

    public int getAdCount() {
        return adCount;
    }

    public int getAdHeight() {
        return adHeight;
    }

    public int getAdWidth() {
        return adWidth;
    }

    public boolean isShowClose() {
        return showClose;
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    public void setAdHeight(int adHeight) {
        this.adHeight = adHeight;
    }

    public void setAdWidth(int adWidth) {
        this.adWidth = adWidth;
    }

    public void setShowClose(boolean showClose) {
        this.showClose = showClose;
    }
}
