/*
 * Maps a wish response to a domain Wish and, separately, its nested records to domain WishRecords;
 * parse() copies only the scalar fields, so callers who need the records must also call
 * parseWishRecords().
 */
package com.aldator.timiclient.network.model;

import com.aldator.timiclient.domain.Wish;
import com.aldator.timiclient.domain.WishRecord;

import java.util.ArrayList;
import java.util.List;

public class ResponseWish extends ResponseBase {
    public long id;
    public String name;
    public int status;
    public long userId;
    public double targetAmount;
    public double currentAmount;
    public long createTime;
    public long updateTime;
    public List<ResponseWishRecord> records;

    public Wish parse() {
        Wish wish = new Wish();
        wish.id = this.id;
        wish.name = this.name;
        wish.status = this.status;
        wish.userId = this.userId;
        wish.targetAmount = this.targetAmount;
        wish.currentAmount = this.currentAmount;
        wish.createTime = this.createTime;
        wish.updateTime = this.updateTime;

        return wish;
    }

    public List<WishRecord> parseWishRecords() {
        List<WishRecord> list = new ArrayList<>();
        // Without records the method returns an empty list rather than null; each record is
        // converted by its own parse().
        if(records != null) {
            for (ResponseWishRecord record : records) {
                list.add(record.parse());
            }
        }

        return list;
    }
}
