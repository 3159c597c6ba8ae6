/*
 * Holds server-sent switches and rates as strings, covering sharing bonuses, ad display and
 * various pop-ups. The pop-up flags default to "1", meaning show.
 */
package com.aldator.timiclient.network.model;

public class ResponseConfig extends ResponseBase{
    /**
     * isShare=0,
     *
     * isShare=1&showType=0&bonusRate=0&shareRate=1,表示积分100%返现1%
     * isShare=1&showType=0&bonusRate=0&shareRate=0.5,表示积分100%返现0.5%
     * isShare=1&showType=1&bonusRate=0.5&shareRate=1,表示积分50%返现1%
     */
    public String isShare;
    /**
     * showType, bonusRate and shareRate only matter when isShare is "1", as the example
     * combinations above show.
     */
    public String showType;
    public String bonusRate;
    public String shareRate;
    public String upload;
    public String loadAdOrder;
    public String debug;
    public String ShowScreenAd;
    public String ShowScreenAd_v1;
    public String isThirdAd;
    /**
     * Every isPopup flag starts as "1" on construction, so a pop-up is on unless set to "0".
     */
    public String isPopupAd = "1";//0:不用弹广告， 1：用弹广告
    public String isPopupBudget = "1";//0:不用弹， 1：用弹
    public String isPopupSumDays = "1";//0:不用弹， 1：用弹
    public String isPopupNew = "1"; //0:不用弹， 1：用弹
    public String isPopupLastMonth = "1"; //0:不用弹， 1：用弹

    /**
     * Prints only the four sharing fields; the ad, upload, debug and pop-up fields are left out.
     */
    @Override
    public String toString() {
        return "ResponseConfig{" +
                "isShare='" + isShare + '\'' +
                ", showType='" + showType + '\'' +
                ", bonusRate='" + bonusRate + '\'' +
                ", shareRate='" + shareRate + '\'' +
                '}';
    }
}
