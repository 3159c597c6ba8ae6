/*
 * Turns a BookItem, or each item of a list in order, into a flat request of public fields. It
 * carries no itemId.
 */
package com.aldator.timiclient.network.model;

import com.aldator.timiclient.domain.BookItem;

import java.util.ArrayList;
import java.util.List;

public class RequestItemAdd {
    public long globalId;
    public long bookId;
    public double itemMoney;
    public String itemPic;
    public int itemType;
    public String itemTypeName;
    public long itemCreate;
    public String remark;
    public int isCustom;

    public static RequestItemAdd parse(BookItem item) {
        RequestItemAdd rb = new RequestItemAdd();
        rb.globalId = item.getGlobalId();
        rb.bookId = item.getBookId();
        rb.itemMoney = item.getItemMoney();
        rb.itemPic = item.getItemPic();
        rb.itemType = item.getItemType();
        rb.itemTypeName = item.getItemTypeName();
        rb.itemCreate = item.getItemCreate();
        rb.remark = item.getRemark();
        // Sends the boolean custom-date flag as an int: true becomes 1 and false becomes 0.
        rb.isCustom = item.isCustomDate() ? 1 : 0;
        return rb;
    }

    /**
     * Maps each item through the single-item parse and keeps the input order. An empty list gives
     * an empty result.
     */
    public static List<RequestItemAdd> parse(List<BookItem> list) {
        List<RequestItemAdd> rbList = new ArrayList<RequestItemAdd>();
        for (BookItem b : list) {
            rbList.add(parse(b));
        }
        return rbList;
    }
}
