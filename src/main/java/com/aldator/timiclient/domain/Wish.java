/*
 * Plain mutable data holder for a wish: name, status, owner, target and current amounts,
 * timestamps.
 */
package com.aldator.timiclient.domain;

public class Wish {
    public long id;
    public String name;
    public int status;
    public long userId;
    public double targetAmount;
    public double currentAmount;
    public long createTime;
    public long updateTime;
}
