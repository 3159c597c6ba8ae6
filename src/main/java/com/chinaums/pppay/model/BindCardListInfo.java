package com.chinaums.pppay.model;

import java.util.ArrayList;

/**
 * The user account with its bound cards, as the server returns it.
 */
public class BindCardListInfo implements java.io.Serializable {
    public String accountNo;
    public String userSysId;
    public String merchantUserId;
    public String merchantId;
    public String realName;
    public String mobile;
    public String loginName;
    public ArrayList<UserPayItemInfo> cardList;
    public SeedItemInfo defaultCardInfo;
    public String userId;
    public String defaultCardNum;
    public String seed;
    public String accountId;
    public String cardNum;
}
