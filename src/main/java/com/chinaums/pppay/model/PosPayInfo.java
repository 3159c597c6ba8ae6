package com.chinaums.pppay.model;

/**
 * Payment data a POS sends over NFC.
 */
public class PosPayInfo implements java.io.Serializable {
    public String payAmount;
    public String posCurrentTime;
    public String securityModuleNum;
    public String posVersionNum;
    public String salesDiscountInfo;
    public String parkCardSign;
    public String parkCardNo;
}
