package com.jalvorix.ad.sdk.api.bean.mapping;

/** The third-party app id and code id an ad code id maps to. */
public class AdPlacementInfo {
    private String appId;
    private String codeId;

    public String getAppId() {
        return appId;
    }

    public String getCodeId() {
        return codeId;
    }
}
