package com.chinaums.pppay.model;

/**
 * A bank in the supported-card list.
 */
public class BankInfo implements java.io.Serializable {
    public String bankCode;
    public String bankName;
    public String indexNum;
    public String cardType;
    public String supported;
}
