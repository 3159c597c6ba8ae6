package com.chinaums.pppay.model;

/**
 * Per-order switches the server sends (forgot password, add card, settings...). "0" turns a function off.
 */
public class ConfigItem implements java.io.Serializable {
    public String cardSwitchFlag;
    public String addCardFlag;
    public String settingFlag;
    public String removeCardFlag;
    public String deleteTempDeviceFlag;
    public String forgetPwdFlag;
    public String modifyPwdFlag;
    public String freePwdFlag;
    public String paySettingFlag;
    public String changeCardFlag;
    public String skipSavePrompt;
}
