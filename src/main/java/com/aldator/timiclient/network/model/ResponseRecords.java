/*
 * Converts the response's list of wish records into domain WishRecord objects, one per entry,
 * keeping their order.
 */
package com.aldator.timiclient.network.model;

import com.aldator.timiclient.domain.WishRecord;

import java.util.ArrayList;
import java.util.List;

public class ResponseRecords extends ResponseBase {
    public List<ResponseWishRecord> data;

    public List<WishRecord> parseRecords() {
        List<WishRecord> list = new ArrayList<>();
        // A null list yields an empty result, never null.
        if (data != null) {
            for (ResponseWishRecord record : data) {
                list.add(record.parse());
            }
        }

        return list;
    }
}
