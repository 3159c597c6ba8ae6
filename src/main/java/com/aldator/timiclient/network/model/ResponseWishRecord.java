/*
 * Holds one wish record as it arrives in a response and copies its eight fields unchanged into a
 * new domain WishRecord.
 */
package com.aldator.timiclient.network.model;

import com.aldator.timiclient.domain.WishRecord;

public class ResponseWishRecord extends ResponseBase {
    public long wishId;
    public long createTime;
    public int status;
    public double amount;
    public String orderId;
    public String desc;
    public long userId;
    public int cashFlow;

    /**
     * Each call returns a fresh object, so later changes to the result do not touch this response.
     */
    public WishRecord parse() {
        WishRecord record = new WishRecord();
        record.wishId = this.wishId;
        record.createTime = this.createTime;
        record.status = this.status;
        record.amount = this.amount;
        record.orderId = this.orderId;
        record.desc = this.desc;
        record.userId = this.userId;
        record.cashFlow = this.cashFlow;

        return record;
    }
}
