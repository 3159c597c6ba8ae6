package com.jalvorix.ad.sdk.api.bean.mapping;

/** The ad config of a code id. */
public class AdResponseData {
    private AdPlacementInfo placementInfo;

    public AdPlacementInfo getPlacementInfo() {
        return placementInfo;
    }
}
