/*
 * Serializable value object with ten public string fields and no behavior; each field starts null,
 * so readers must allow for missing card data.
 */
package com.chinaums.pppay.model;

/**
 * A card shown in the card lists.
 */
public class UserPayItemInfo implements java.io.Serializable {
    public String bankName;
    public String cardNum;
    public String bankCode;
    public String cardType;
    public String seed;
    public String expDate;
    public String obfuscatedId;
    public String paymentMedium;
    public String payChannel;
    public String requiredFactor;
}
