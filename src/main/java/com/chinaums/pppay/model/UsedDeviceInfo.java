package com.chinaums.pppay.model;

/**
 * A device the user paid with.
 */
public class UsedDeviceInfo implements java.io.Serializable {
    public String deviceName;
    public String lastUsedDate;
}
