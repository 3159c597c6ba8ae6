/*
 * Holds the user's profile, verification flags, credits and membership type, as sent by the
 * server.
 */
package com.aldator.timiclient.network.model;

public class ResponseUser extends ResponseBase{
    public long id;
    public String mobile;
    public String name;
    public String email;
    /**
     * hasPassword is an int flag, not a boolean.
     */
    public int hasPassword;
    public String nickname;
    public String remark;
    public String birthday;
    public int provinceId;
    //省份名称
    public String province;
    public int cityId;
    public String city;
    public int sex;
    public int credits;
    public String imgUrl;
    public int userType;  // 用户类型 0：不是会员， 1： 是会员
    public int isNameChange; //(0:普通用户 1：微信用户)
    public boolean emailVerify;
    public boolean mobileVerify;
    public boolean bindGuihua;
    public String kdfLoginToken;

}
