package com.chinaums.pppay.model;

/**
 * A bound card (seed) of the user, as the server returns it.
 */
public class SeedItemInfo implements java.io.Serializable {
    public String cardNum;
    public String signFlag;
    public String seed;
    public String status;
    public String cardType;
    public String bankCode;
    public String bankName;
    public String obfuscatedId;
    public String paymentMedium;
    public String payChannel;
    public String requiredFactor;
    public String display;
    public String expDate;
}
