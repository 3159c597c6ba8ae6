/*
 * Holds a user's profile. It comes either straight from a login response, which already carries a
 * User, or is built field by field from a ResponseUser. Accessors are plain field reads and writes
 * with no checks. Because the class is Serializable, the whole object can be written out and read
 * back with its current values.
 */
package com.aldator.timiclient.domain;

import com.aldator.timiclient.network.model.ResponseLogin;
import com.aldator.timiclient.network.model.ResponseUser;

import java.io.Serializable;

/**
 * 用户. Stored as JSON (UserSession, UserPrefs) and as a BillsUserInfo row; the field names are
 * those of the server's user object (ResponseUser).
 */
public class User implements Serializable {

    private long id;
    private String mobile;
    private String name;
    private String email;
    private int hasPassword;
    private String nickname;
    private String remark;
    private String birthday;
    private String province;
    private String city;
    private int sex;
    private int credits;
    private String imgUrl;
    private int userType;
    private int isNameChange;
    private boolean emailVerify;
    private boolean mobileVerify;
    private boolean bindGuihua;
    private String kdfLoginToken;
    /**
     * expendCount, incomeSum and expendSum are set only through their setters; neither parse
     * method fills them, so after parsing they are 0.
     */
    private int expendCount;
    private float incomeSum;
    /**
     * incomeSum and expendSum are floats, so sums carry float precision. For example, 0.1f is held
     * as about 0.10000000149.
     */
    private float expendSum;

    /**
     * Returns the User already inside the login response, as the same object rather than a copy;
     * the result is null when the response carries none.
     */
    public static User parse(ResponseLogin response) {
        return response.user;
    }

    /**
     * Copies the profile fields one by one into a new User, from id through kdfLoginToken. Fields
     * the server object does not supply here keep their Java defaults.
     */
    public static User parse(ResponseUser r) {
        User user = new User();
        user.id = r.id;
        user.mobile = r.mobile;
        user.name = r.name;
        user.email = r.email;
        user.hasPassword = r.hasPassword;
        user.nickname = r.nickname;
        user.remark = r.remark;
        user.birthday = r.birthday;
        user.province = r.province;
        user.city = r.city;
        user.sex = r.sex;
        user.credits = r.credits;
        user.imgUrl = r.imgUrl;
        user.userType = r.userType;
        user.isNameChange = r.isNameChange;
        user.emailVerify = r.emailVerify;
        user.mobileVerify = r.mobileVerify;
        user.bindGuihua = r.bindGuihua;
        user.kdfLoginToken = r.kdfLoginToken;
        return user;
    }

    public long getId() {
        return id;
    }
    public void setId(long id) {
        this.id = id;
    }
    public String getMobile() {
        return mobile;
    }
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getEmail() {
        return email;
    }
    public void setEmail(String email) {
        this.email = email;
    }
    public int getHasPassword() {
        return hasPassword;
    }
    public void setHasPassword(int hasPassword) {
        this.hasPassword = hasPassword;
    }
    public String getNickname() {
        return nickname;
    }
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
    public String getRemark() {
        return remark;
    }
    public String getBirthday() {
        return birthday;
    }
    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
    public String getProvince() {
        return province;
    }
    public String getCity() {
        return city;
    }
    public int getSex() {
        return sex;
    }
    public void setSex(int sex) {
        this.sex = sex;
    }
    public int getCredits() {
        return credits;
    }
    public String getImgUrl() {
        return imgUrl;
    }
    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
    public int getUserType() {
        return userType;
    }
    public void setUserType(int userType) {
        this.userType = userType;
    }
    public int getIsNameChange() {
        return isNameChange;
    }
    public void setIsNameChange(int isNameChange) {
        this.isNameChange = isNameChange;
    }
    /**
     * emailVerify and mobileVerify are booleans read through get-prefixed methods, while
     * bindGuihua is read through isBindGuihua.
     */
    public boolean getEmailVerify() {
        return emailVerify;
    }
    public void setEmailVerify(boolean emailVerify) {
        this.emailVerify = emailVerify;
    }
    public boolean getMobileVerify() {
        return mobileVerify;
    }
    public void setMobileVerfy(boolean mobileVerify) {
        this.mobileVerify = mobileVerify;
    }
    public boolean isBindGuihua() {
        return bindGuihua;
    }
    public void setBindGuihua(boolean bindGuihua) {
        this.bindGuihua = bindGuihua;
    }
    public String getKdfLoginToken() {
        return kdfLoginToken;
    }
    public void setExpendCount(int expendCount) {
        this.expendCount = expendCount;
    }
    public void setIncomeSum(float incomeSum) {
        this.incomeSum = incomeSum;
    }
    public void setExpendSum(float expendSum) {
        this.expendSum = expendSum;
    }
}
