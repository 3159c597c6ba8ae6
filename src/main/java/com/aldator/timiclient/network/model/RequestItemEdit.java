/*
 * Turns a BookItem, or each item of a list in order, into a flat request. It has the same fields
 * as the add request plus the item's itemId.
 */
package com.aldator.timiclient.network.model;

import com.aldator.timiclient.domain.BookItem;

import java.util.ArrayList;
import java.util.List;

public class RequestItemEdit {
    public long globalId;
    public long itemId;
    public long bookId;
    public double itemMoney;
    public String itemPic;
    public int itemType;
    public String itemTypeName;
    public long itemCreate;
    public String remark;
    public int isCustom;

    public static RequestItemEdit parse(BookItem item) {
        RequestItemEdit rb = new RequestItemEdit();
        rb.globalId = item.getGlobalId();
        rb.itemId = item.getItemId();
        rb.bookId = item.getBookId();
        rb.itemMoney = item.getItemMoney();
        rb.itemPic = item.getItemPic();
        rb.itemType = item.getItemType();
        rb.itemTypeName = item.getItemTypeName();
        rb.itemCreate = item.getItemCreate();
        rb.remark = item.getRemark();
        // Encodes the custom-date flag as 1 for true and 0 for false, the same way as the add
        // request.
        rb.isCustom = item.isCustomDate() ? 1 : 0;
        return rb;
    }

    /**
     * Returns a new list with one request per item, in input order. An empty input list gives an
     * empty list.
     */
    public static List<RequestItemEdit> parse(List<BookItem> list) {
        List<RequestItemEdit> rbList = new ArrayList<RequestItemEdit>();
        for (BookItem b : list) {
            rbList.add(parse(b));
        }
        return rbList;
    }
}
