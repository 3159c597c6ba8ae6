/*
 * Process-wide static fields, shared by every screen without synchronization. Each starts null and
 * keeps its value until it is overwritten. Similar names such as accBalance and accountBalance,
 * usrsysid and userSysId, or mobile and mobileNo are separate fields, so writing one does not
 * update the other.
 */
package com.chinaums.pppay.model;

/**
 * Account values of the signed-in user, shared by the screens.
 */
public class PayParams {
    public static String userName;
    public static String mobile;
    public static String deviceId;
    public static String accountNo;
    public static String usrsysid;
    public static String certNo;
    public static String amount;
    public static String accBalance;
    public static String userId;
    public static String accountBalance;
    public static String userSysId;
    public static String merchantUserId;
    public static String merchantId;
    public static String realName;
    public static String cardNum;
    public static String bankName;
    public static String cardType;
    public static String bankCode;
    public static String requestType;
    public static String loginName;
    public static String defaultCardNum;
    public static String ppCardNo;
    public static String mobileNo;
    public static String sessionId;
    public static String openType;
}
