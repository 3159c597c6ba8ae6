/*
 * Holds one money entry (amount, type, pictures, remark, creation time, book and user ids,
 * deletion and sync flags). It is built either from a network ResponseItem through parse or
 * through one of several constructors. Every path except the no-argument constructor also copies
 * the creation time into serverCreate and a day string into serverCreateYMD. equals and hashCode
 * depend on globalId alone, so sets and maps treat entries with the same globalId as one.
 * Instances can be shallow-copied with clone and written with Java serialization.
 */
package com.aldator.timiclient.domain;

import android.text.TextUtils;

import com.aldator.timiclient.network.model.ResponseItem;

import app.common.DateUtils;

import java.io.Serializable;

public class Item implements Cloneable, Serializable {

    /**
     * Fixed explicitly so that serialized forms are not rejected just because the class changed in
     * ways that would alter a computed UID.
     */
    private static final long serialVersionUID = -5706461961364215164L;

    /**
     * Separate from itemId and globalId; it is filled only by the constructors that take an ID
     * argument or by setID, and parse leaves it 0.
     */
    private long ID;

    private long globalId;//全局ID
    private long itemId;

    /**
     * Stored as a double, so amounts such as 0.1 are held as binary approximations.
     */
    private double itemMoney = 0.00;
    private int itemType;
    private String itemPic;
    private String localImage;
    private String remark;
    private long itemCreate;
    private String itemCreateYMD;

    /**
     * Each constructor with arguments, and parse, sets this pair equal to itemCreate and
     * itemCreateYMD.
     */
    private long serverCreate;
    private String serverCreateYMD;
    private String itemTypeName;
    private boolean customDate;
    private int status;
    private long userId;//用户id
    private long bookId;
    private long bookLocalId;//本地的bookId
    private long oldClientCreateTime;

    private long serverUpdateTime; //服务器数据更新时间
    private boolean isDel;
    private boolean isSync;//是否同步成功

    private int position;

    /**
     * Pairs with convertInt2Boolean to store flags as 1 or 0.
     */
    public static int convertBoolean2Int(boolean flag) {
        return flag ? 1 : 0;
    }

    /**
     * Only exactly 1 maps to true; 2 or -1 give false.
     */
    public static boolean convertInt2Boolean(int value) {
        return value == 1;
    }

    /**
     * Maps a network record onto a new Item, or returns null for a null record. ID, bookLocalId,
     * localImage, status and the sync flag are left at their defaults (0, null, false).
     */
    public static Item parse(ResponseItem rItem) {
        if (rItem == null)
            return null;

        Item item = new Item();
        item.setItemId(rItem.itemId);
        item.setGlobalId(rItem.globalId);
        item.setItemMoney(rItem.itemMoney);
        item.setItemPic(rItem.itemPic);
        item.setItemType(rItem.itemType);
        item.setItemTypeName(rItem.itemTypeName);
        item.setItemCreate(rItem.itemCreate);
        item.setRemark(rItem.remark);
        // Unlike convertInt2Boolean, any nonzero value counts as true here, so isCustom 2 gives
        // true.
        item.setCustomDate(rItem.isCustom != 0);//是否是自定义日期
        item.setBookId(rItem.bookId);
        item.setUserId(rItem.requestUserId);
        // The day string is derived from itemCreate so it agrees with the raw time; it is then
        // copied into the server pair below.
        item.setItemCreateYMD(DateUtils.formatDay(rItem.itemCreate));
        item.setServerUpdateTime(rItem.updateTime);
        item.setDel(rItem.isDelete != 0);
        item.serverCreateYMD = item.itemCreateYMD;
        item.serverCreate = item.getItemCreate();

        return item;
    }

    /**
     * Returns localImage when it is non-null and non-empty, otherwise itemPic, which may itself be
     * null. For example, localImage "" with itemPic set gives itemPic.
     */
    public String getImgOfHighestPriority() {
        return !TextUtils.isEmpty(getLocalImage()) ? getLocalImage() : getItemPic();
    }

    /**
     * 本地图片路径
     */
    public String getLocalImage() {
        return localImage;
    }

    public void setLocalImage(String localImage) {
        this.localImage = localImage;
    }

    public long getOldClientCreateTime() {
        return oldClientCreateTime;
    }

    public void setOldClientCreateTime(long oldClientCreateTime) {
        this.oldClientCreateTime = oldClientCreateTime;
    }

    public boolean isCustomDate() {
        return customDate;
    }

    public void setCustomDate(boolean customDate) {
        this.customDate = customDate;
    }

    public long getServerCreate() {
        return serverCreate;
    }

    public void setServerCreate(long serverCreate) {
        this.serverCreate = serverCreate;
    }

    public String getServerCreateYMD() {
        return serverCreateYMD;
    }

    public void setServerCreateYMD(String serverCreateYMD) {
        this.serverCreateYMD = serverCreateYMD;
    }

    public long getBookLocalId() {
        return bookLocalId;
    }

    public void setBookLocalId(long bookLocalId) {
        this.bookLocalId = bookLocalId;
    }

    public long getBookId() {
        return bookId;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getItemCreateYMD() {
        return itemCreateYMD;
    }

    public void setItemCreateYMD(String itemCreateYMD) {
        this.itemCreateYMD = itemCreateYMD;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getItemCreate() {
        return itemCreate;
    }

    public void setItemCreate(long itemCreate) {
        this.itemCreate = itemCreate;
    }

    public String getItemTypeName() {
        return itemTypeName;
    }

    public void setItemTypeName(String itemTypeName) {
        this.itemTypeName = itemTypeName;
    }

    public String getItemPic() {
        return itemPic;
    }

    public void setItemPic(String itemPic) {
        this.itemPic = itemPic;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public double getItemMoney() {
        return itemMoney;
    }

    public void setItemMoney(double itemMoney) {
        this.itemMoney = itemMoney;
    }

    public long getItemId() {
        return itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public long getID() {
        return ID;
    }

    public void setID(long ID) {
        this.ID = ID;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Returns this so that calls can be chained, unlike the other setters.
     */
    public Item setPosition(int position) {
        this.position = position;
        return this;
    }

    public long getServerUpdateTime() {
        return serverUpdateTime;
    }

    public void setServerUpdateTime(long serverUpdateTime) {
        this.serverUpdateTime = serverUpdateTime;
    }

    public boolean isDel() {
        return isDel;
    }

    public void setDel(boolean del) {
        isDel = del;
    }

    public boolean isSync() {
        return isSync;
    }

    public void setSync(boolean sync) {
        isSync = sync;
    }

    public long getGlobalId() {
        return globalId;
    }

    public void setGlobalId(long globalId) {
        this.globalId = globalId;
    }

    /**
     * Two items are equal when their globalId values match, whatever the other fields hold. Two
     * items that both still hold the default globalId 0 are also equal.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof Item && ((Item) obj).getGlobalId() == getGlobalId();
    }

    /**
     * The cast keeps only the low 32 bits, so a globalId of 4294967297 (2^32 + 1) hashes to 1.
     * Equal globalIds always give equal hashes, which keeps this consistent with equals.
     */
    @Override
    public int hashCode() {
        return (int) getGlobalId();
    }

    /**
     * Object.clone makes a shallow field-by-field copy; all fields are primitives or immutable
     * Strings. Because the class implements Cloneable, super.clone is not expected to throw, and
     * the catch would only leave null to return.
     */
    @Override
    public Item clone() {
        Item clone = null;
        try {
            clone = (Item) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return clone;
    }

    public Item() {
    }

    /**
     * Creates a local entry with no ids set; the day string is computed from itemCreate with
     * DateUtils.formatDay.
     */
    public Item(double itemMoney, String localImage, long itemCreate, String remark) {
        this.itemMoney = itemMoney;
        this.localImage = localImage;
        this.itemCreate = itemCreate;
        this.remark = remark;
        this.itemCreateYMD = DateUtils.formatDay(this.itemCreate);
        this.serverCreateYMD = this.itemCreateYMD;
        this.serverCreate = this.itemCreate;
    }

    public Item(long itemId, long bookId, double itemMoney, int itemType, String itemPic,
                String remark, boolean customDate, int status, long long_item_create,
                String itemTypeName, long userId) {

        this.itemId = itemId;
        this.bookId = bookId;
        this.itemMoney = itemMoney;
        this.itemType = itemType;
        this.itemPic = itemPic;
        this.remark = remark;
        this.customDate = customDate;
        this.status = status;
        this.itemCreate = long_item_create;
        this.itemCreateYMD = DateUtils.formatDay(itemCreate);
        this.itemTypeName = itemTypeName;
        this.userId = userId;
        this.serverCreateYMD = this.itemCreateYMD;
        this.serverCreate = this.itemCreate;
    }

    public Item(long itemId, long bookId, double itemMoney, int itemType, String itemPic,
                String remark, boolean customDate, int status, long long_item_create,
                String itemTypeName, long userId, long bookLocalId) {

        this.itemId = itemId;
        this.bookId = bookId;
        this.itemMoney = itemMoney;
        this.itemType = itemType;
        this.itemPic = itemPic;
        this.remark = remark;
        this.customDate = customDate;
        this.status = status;
        this.itemCreate = long_item_create;
        this.itemCreateYMD = DateUtils.formatDay(itemCreate);
        this.itemTypeName = itemTypeName;
        this.userId = userId;
        this.bookLocalId = bookLocalId;
        this.serverCreateYMD = this.itemCreateYMD;
        this.serverCreate = this.itemCreate;
    }

    /**
     * This constructor and the three above compute itemCreateYMD from the raw time. The
     * constructors below take it as an argument, so there it can differ from itemCreate.
     */
    public Item(long ID, long itemId, long bookId, long bookLocalId, double itemMoney, int itemType, String itemPic,
                String localImage, String remark, boolean customDate, long itemCreate,
                String itemTypeName, long userId) {

        this.ID = ID;
        this.itemId = itemId;
        this.bookId = bookId;
        this.bookLocalId = bookLocalId;
        this.itemMoney = itemMoney;
        this.itemType = itemType;
        this.itemPic = itemPic;
        this.localImage = localImage;
        this.remark = remark;
        this.customDate = customDate;
        this.itemCreate = itemCreate;
        this.itemCreateYMD = DateUtils.formatDay(itemCreate);
        this.itemTypeName = itemTypeName;
        this.userId = userId;
        this.serverCreateYMD = this.itemCreateYMD;
        this.serverCreate = this.itemCreate;
    }

    /**
     * The itemPic argument is stored in localImage, and the itemPic field stays null.
     */
    public Item(double itemMoney, int itemType, long userId, long bookLocalId, String itemPic, long itemCreate,
                String itemCreateYMD, String remark, boolean customDate, String itemTypeName) {
        this.itemMoney = itemMoney;
        this.itemType = itemType;
        this.userId = userId;
        this.bookLocalId = bookLocalId;
        this.localImage = itemPic;
        this.itemCreate = itemCreate;
        this.itemCreateYMD = itemCreateYMD;
        this.remark = remark;
        this.customDate = customDate;
        this.itemTypeName = itemTypeName;
        this.serverCreateYMD = this.itemCreateYMD;
        this.serverCreate = this.itemCreate;
    }

    public Item(long ID, long itemId, double itemMoney, String itemPic, int itemType, long userId, long bookId,
                long bookLocalId, String localImage, long long_item_create, String itemCreateYMD,
                String remark, int status, long serverUpdateTime, long oldClientCreateTime,
                boolean customDate, String itemTypeName) {
        this.ID = ID;
        this.itemId = itemId;

        this.itemMoney = itemMoney;
        this.itemPic = itemPic;
        this.itemType = itemType;
        this.userId = userId;
        this.bookId = bookId;
        this.bookLocalId = bookLocalId;
        this.localImage = localImage;
        this.itemCreate = long_item_create;
        this.itemCreateYMD = itemCreateYMD;
        this.remark = remark;
        this.status = status;
        this.userId = userId;
        this.serverUpdateTime = serverUpdateTime;
        this.oldClientCreateTime = oldClientCreateTime;
        this.customDate = customDate;
        this.itemTypeName = itemTypeName;
        this.serverCreateYMD = this.itemCreateYMD;
        this.serverCreate = this.itemCreate;
    }

    public Item(long ID, long itemId, double itemMoney, String itemPic, int itemType, long userId, long bookId,
                long bookLocalId, String localImage, long long_item_create, String itemCreateYMD, long oldClientCreateTime,
                String remark, String itemTypeName) {
        this.ID = ID;
        this.itemId = itemId;

        this.itemMoney = itemMoney;
        this.itemPic = itemPic;
        this.itemType = itemType;
        this.userId = userId;
        this.bookId = bookId;
        this.bookLocalId = bookLocalId;
        this.localImage = localImage;
        this.itemCreate = long_item_create;
        this.itemCreateYMD = itemCreateYMD;
        this.oldClientCreateTime = oldClientCreateTime;
        this.remark = remark;
        this.itemTypeName = itemTypeName;
        this.serverCreateYMD = this.itemCreateYMD;
        this.serverCreate = this.itemCreate;
    }

}
