/*
 * Carries one bill item as an upload body, copied field by field from a domain Item. The
 * custom-date and deleted booleans are sent as 0/1 integers, and a list overload converts many
 * items in order.
 */
package com.aldator.timiclient.network.model;

import com.aldator.timiclient.domain.Item;

import java.util.ArrayList;
import java.util.List;

public class RequestItem {

    public long itemId;
    public long globalId;
    public long bookId;
    public double itemMoney;
    public String itemPic;
    public int itemType;
    public String itemTypeName;
    public long itemCreate;
    public String remark;
    public int isCustom;
    public int isDelete;

    /**
     * Creates a fresh request and copies every Item getter into it. A null item throws on the
     * first getter.
     */
    public static RequestItem parse(Item item){
        RequestItem requestItem = new RequestItem();
        requestItem.itemId=item.getItemId();
        requestItem.globalId=item.getGlobalId();
        requestItem.bookId=item.getBookId();
        requestItem.itemMoney=item.getItemMoney();
        requestItem.itemPic=item.getItemPic();
        requestItem.itemType=item.getItemType();
        requestItem.itemTypeName=item.getItemTypeName();
        requestItem.itemCreate=item.getItemCreate();
        requestItem.remark=item.getRemark();
        // isCustom records whether the item uses a custom date: 1 for true, 0 for false.
        requestItem.isCustom=item.isCustomDate() ? 1 : 0;
        requestItem.isDelete=item.isDel() ? 1 : 0;
        return requestItem;
    }

    /**
     * Converts each item with the single-item parse and keeps input order. An empty list returns
     * an empty list.
     */
    public static List<RequestItem> parse(List<Item> items){
        List<RequestItem>result=new ArrayList<>();
        for(Item item:items){
            result.add(parse(item));
        }
        return result;
    }
}
