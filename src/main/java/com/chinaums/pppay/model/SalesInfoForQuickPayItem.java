package com.chinaums.pppay.model;

/**
 * An offer for one card in quick pay.
 */
public class SalesInfoForQuickPayItem implements java.io.Serializable {
    public String cardNo;
    public String discountAmt;
}
