/*
 * Turns the response's list of wishes into domain Wish objects by calling parse() on each, keeping
 * their order.
 */
package com.aldator.timiclient.network.model;

import com.aldator.timiclient.domain.Wish;

import java.util.ArrayList;
import java.util.List;

public class ResponseWishList extends ResponseBase {
    public List<ResponseWish> data;

    public List<Wish> parse() {
        List<Wish> list = new ArrayList<>();
        // Null data gives an empty list.
        if(data != null) {
            for (ResponseWish wish : data) {
                list.add(wish.parse());
            }
        }

        return list;
    }
}
