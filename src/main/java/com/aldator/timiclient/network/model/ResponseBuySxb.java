/*
 * Carries an order-like response's fields as plain public values, with every number held as a
 * long.
 */
package com.aldator.timiclient.network.model;

public class ResponseBuySxb extends ResponseBase {

    public long id;
    public long amount;
    public String orderI;
    public long status;
    public long createTime;
    public String desc;
    public long wishId;
    public long userId;
}
