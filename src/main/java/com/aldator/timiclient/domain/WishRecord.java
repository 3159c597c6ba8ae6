/*
 * Plain mutable data holder for one record linked to a wish through wishId.
 */
package com.aldator.timiclient.domain;

public class WishRecord {
    public long wishId;
    public long createTime;
    public int status;
    public double amount;
    public String orderId;
    public String desc;

    public long userId;
    public int cashFlow;
}
