package com.chinaums.pppay.model;

/**
 * Pay serial number and token of a quick payment.
 */
public class QuickPayTokenInfo implements java.io.Serializable {
    public String paySn;
    public String payToken;
    public String payTokenEndDate;
    public String payTokenInvalidTime;
    public void clear() {
        paySn = null;
        payToken = null;
        payTokenEndDate = null;
        payTokenInvalidTime = null;
    }
}
