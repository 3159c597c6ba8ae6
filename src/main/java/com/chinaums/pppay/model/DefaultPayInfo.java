/*
 * Serializable holder of the card chosen for payment. Its public string fields are read and
 * written directly, with no checks or conversion.
 */
package com.chinaums.pppay.model;

/**
 * The card chosen to pay with.
 */
public class DefaultPayInfo implements java.io.Serializable {
    public String accountNo;
    public String usrsysid;
    public String mobile;
    public String bankName;
    public String cardNum;
    public String bankCode;
    public String cardType;
    public String seed;
    public String expDate;
    public String savedTime;
    public String obfuscatedId;
    public String paymentMedium;
    public String payChannel;
    public String requiredFactor;
    public String display;
}
