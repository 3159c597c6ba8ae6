/*
 * Serializable holder of one coupon's texts, value, validity times and number, all kept as
 * unconverted strings.
 */
package com.chinaums.pppay.model;

/**
 * One coupon of the user.
 */
public class CouponItemInfo implements java.io.Serializable {
    public String subtitle;
    public String eventName;
    public String couponValue;
    public String beginTime;
    public String endTime;
    public String couponNo;
}
