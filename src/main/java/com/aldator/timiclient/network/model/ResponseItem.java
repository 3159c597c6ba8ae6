/*
 * Holds one bill item returned by the server, plus its update time.
 */
package com.aldator.timiclient.network.model;

public class ResponseItem extends ResponseBase{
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
     * Transient back-reference to the request that produced this item, not written by Java
     * serialization.
     */
    public transient RequestItem requestItem;
    public long updateTime;
}
