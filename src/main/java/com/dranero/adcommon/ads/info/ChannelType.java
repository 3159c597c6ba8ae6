/*
 * Lists the ad channels, each with a numeric value, a string prefix and, optionally, the fully
 * qualified names of its init and ad implementation classes. Each constructor fills only the
 * fields it receives.
 */
package com.dranero.adcommon.ads.info;

/**
 * 存储各平台数值
 */

public enum ChannelType {
    /**
     * Built with the two-argument constructor, so getInitImplClass and getAdImplClass return null
     * here and for QQ_CHANNEL_TYPE. Only TT_CHANNEL_TYPE sets both class names.
     */
    DEFAULT_TYPE(4,"ssp__yb__"),
    QQ_CHANNEL_TYPE(5,"ssp__qq__"),
    TT_CHANNEL_TYPE(14,"ssp__tt__","com.dranero.sspsdk.ads.impl.TtInitImpl",
            "com.dranero.sspsdk.ads.impl.TtAdsImpl");

    private int value;
    private String message;
    private String initImplClass;
    private String adImplClass;

    ChannelType(int value, String message) {
        this.value = value;
        this.message = message;
    }

    ChannelType(int value, String message, String initImplClass) {
        this.value = value;
        this.message = message;
        this.initImplClass = initImplClass;
    }

    ChannelType(int value, String message, String initImplClass, String adImplClass) {
        this.value = value;
        this.message = message;
        this.initImplClass = initImplClass;
        this.adImplClass = adImplClass;
    }

    public int getValue(){
        return this.value;
    }

    public String getMessage(){
        return this.message;
    }

    public String getInitImplClass() {
        return initImplClass;
    }

    public String getAdImplClass() {
        return adImplClass;
    }
}
