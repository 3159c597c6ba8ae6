/*
 * Holds one bookkeeping entry on the client (amount, category, picture, remark, creation time,
 * owning book and sync flags) and moves it between forms. parse builds a new entry from a network
 * ResponseItem, while merge overwrites an existing entry with server values and keeps its
 * local-only fields. The many constructors fill different subsets of fields. writeToParcel and
 * CREATOR pass an entry between Android components and must use the same field order.
 * itemCreateYMD is derived from itemCreate through DateUtils.formatDay in parse, merge and several
 * constructors, but setItemCreate alone leaves it unchanged.
 */
package com.aldator.timiclient.domain;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.content.UserPrefs;
import com.aldator.timiclient.network.model.ResponseItem;
import app.common.DateUtils;

public class BookItem implements Parcelable, Cloneable {
    /**
     * ID is set only by constructors, setID and the parcel; parse and merge never touch it, so it
     * survives a merge with server data.
     */
    private int ID;
    private long itemId;
    private long globalId;
    private double itemMoney = 0.0;//记账数额
    private String itemPic;//记账的图片
    private int itemType;
    private boolean isUpload;
    /**
     * parse fills this with the stored user id as a string, while merge keeps whatever value the
     * entry already has.
     */
    private String foreignKey;
    private long bookId;
    private int bookLocalId;
    private boolean isDelete;
    private boolean isEdit;//是否被编辑过
    private String localImage;
    private long itemCreate;
    /**
     * Day string derived from itemCreate by DateUtils.formatDay; two constructors take it from the
     * caller instead, so it can drift from itemCreate.
     */
    private String itemCreateYMD;
    private String remark;
    private int status;
    private String userId;
    private long updateTime;
    private long oldClientCreateTime;
    /**
     * From a server response any non-zero isCustom counts as true; in a parcel it travels as 1 or
     * 0.
     */
    private boolean customDate;
    private String itemTypeName;
    /**
     * The flash fields below and position are carried neither by the parcel nor by parse or merge;
     * clone shares the same Flash object.
     */
    private boolean isHasFlash;
    private boolean isOnlyFlash;
    private Flash flash;
    private int position;

    public int getPosition() {
        return position;
    }

    /**
     * Returns this so calls can be chained, unlike the other setters, which return void.
     */
    public BookItem setPosition(int position) {
        this.position = position;
        return this;
    }

    public long getOldClientCreateTime() {
        return oldClientCreateTime;
    }

    public void setOldClientCreateTime(long oldClientCreateTime) {
        this.oldClientCreateTime = oldClientCreateTime;
    }

    /**
     * super.clone copies every field shallowly, so the copy and the original point at the same
     * Flash and the same strings; replacing a field on the copy is independent, but mutating the
     * shared Flash affects both. If cloning threw, the trace is printed and null is returned.
     */
    @Override
    public BookItem clone() {
        BookItem copy = null;
        try {
            copy = (BookItem) super.clone();
        } catch (Exception e) {
            //这里可以忽略这个问题，因为实现了Cloneable接口，一定不会抛出异常。
            e.printStackTrace();
        }
        return copy;
    }

    public BookItem() {
    }

    /**
     * Returns null for a null response. Otherwise copies the server fields one by one, maps
     * isCustom 0 to false and any other value (for example 2) to true, and derives the day string;
     * ID, bookLocalId, localImage and the upload, delete and edit flags stay at their defaults.
     */
    public static BookItem parse(ResponseItem responseItem) {
        if (responseItem == null)
            return null;
        BookItem item = new BookItem();
        item.setItemId(responseItem.itemId);
        item.setGlobalId(responseItem.globalId);
        item.setItemMoney(responseItem.itemMoney);
        item.setItemPic(responseItem.itemPic);
        item.setItemType(responseItem.itemType);
        item.setItemTypeName(responseItem.itemTypeName);
        item.setItemCreate(responseItem.itemCreate);
        item.setRemark(responseItem.remark);
        item.setCustomDate(responseItem.isCustom == 0 ? false : true);
        item.setBookId(responseItem.bookId);
        // The owner key comes from the user stored in UserPrefs, not from the response.
        item.setForeignKey(String.valueOf(UserPrefs.getInstance().getUserId()));
        // Computed after itemCreate is set from the same response value, so the two agree.
        item.setItemCreateYMD(DateUtils.formatDay(responseItem.itemCreate));
        return item;
    }

    /**
     * Uses the same mapping as parse but leaves foreignKey alone, so ID, bookLocalId, localImage,
     * foreignKey, the flags, flash and position keep their current values after a sync. A null
     * response leaves the entry untouched.
     */
    public void merge(ResponseItem responseItem) {
        if (responseItem == null)
            return;
        this.setItemId(responseItem.itemId);
        this.setGlobalId(responseItem.globalId);
        this.setItemMoney(responseItem.itemMoney);
        this.setItemPic(responseItem.itemPic);
        this.setItemType(responseItem.itemType);
        this.setItemTypeName(responseItem.itemTypeName);
        this.setItemCreate(responseItem.itemCreate);
        this.setRemark(responseItem.remark);
        this.setCustomDate(responseItem.isCustom == 0 ? false : true);
        this.setBookId(responseItem.bookId);
        // Recomputed here so the day string matches the timestamp just replaced.
        this.setItemCreateYMD(DateUtils.formatDay(responseItem.itemCreate));
    }

    /**
     * Takes itemCreateYMD from the caller instead of formatting it, so a mismatched pair is stored
     * as given; itemId, globalId and bookId stay 0.
     */
    public BookItem(double itemMoney, int itemType, String foreignKey, int bookLocalId, String localImage, long itemCreate, String itemCreateYMD, String remark, boolean customDate, String itemTypeName) {
        this.itemMoney = itemMoney;
        this.itemType = itemType;
        this.foreignKey = foreignKey;
        this.bookLocalId = bookLocalId;
        this.localImage = localImage;
        this.itemCreate = itemCreate;
        this.itemCreateYMD = itemCreateYMD;
        this.remark = remark;
        this.customDate = customDate;
        this.itemTypeName = itemTypeName;
    }

    /**
     * Sets only amount, local image, time and remark; the day string is derived, itemType stays 0
     * and foreignKey stays null.
     */
    public BookItem(double itemMoney, String localImage, long itemCreate, String remark) {
        this.itemMoney = itemMoney;
        this.localImage = localImage;
        this.itemCreate = itemCreate;
        this.itemCreateYMD = DateUtils.formatDay(itemCreate);
        this.remark = remark;
    }

    /**
     * Like the parcel constructor below but without status, userId, updateTime and customDate,
     * which keep their defaults (0, null, 0, false).
     */
    public BookItem(int ID, long itemId, double itemMoney,
                    String itemPic, int itemType, String foreignKey, long bookId,
                    int bookLocalId, String localImage, long itemCreate, String itemCreateYMD, long oldClientCreateTime, String remark, String itemTypeName) {
        super();
        this.ID = ID;
        this.itemId = itemId;
        this.itemMoney = itemMoney;
        this.itemPic = itemPic;
        this.itemType = itemType;
        this.foreignKey = foreignKey;
        this.bookId = bookId;
        this.bookLocalId = bookLocalId;
        this.localImage = localImage;
        this.itemCreate = itemCreate;
        this.itemCreateYMD = itemCreateYMD;
        this.oldClientCreateTime = oldClientCreateTime;
        this.remark = remark;
        this.itemTypeName = itemTypeName;
    }

    /**
     * Sets every field the parcel carries, with parameters in the same order writeToParcel writes
     * them, which is why CREATOR uses it; reordering these parameters requires changing both.
     */
    public BookItem(int ID, long itemId, double itemMoney,
                    String itemPic, int itemType, String foreignKey, long bookId,
                    int bookLocalId, String localImage, long itemCreate, String itemCreateYMD,
                    String remark, int status, String userId, long updateTime, long oldClientCreateTime, boolean customDate, String itemTypeName) {
        super();
        this.ID = ID;
        this.itemId = itemId;
        this.itemMoney = itemMoney;
        this.itemPic = itemPic;
        this.itemType = itemType;
        this.foreignKey = foreignKey;
        this.bookId = bookId;
        this.bookLocalId = bookLocalId;
        this.localImage = localImage;
        this.itemCreate = itemCreate;
        this.itemCreateYMD = itemCreateYMD;
        this.remark = remark;
        this.status = status;
        this.userId = userId;
        this.updateTime = updateTime;
        this.oldClientCreateTime = oldClientCreateTime;
        this.customDate = customDate;
        this.itemTypeName = itemTypeName;
    }

    /**
     * Derives the day string from itemCreate; status, userId, updateTime and oldClientCreateTime
     * stay at their defaults.
     */
    public BookItem(int ID, long itemId,
                    long bookId, int bookLocalId, double itemMoney, int itemType, String itemPic,
                    String localImage, String remark, boolean customDate, long itemCreate, String itemTypeName, String foreignKey) {
        super();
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
        this.foreignKey = foreignKey;
    }

    /**
     * Has no local ID or bookLocalId, which stay 0; the day string is derived.
     */
    public BookItem(long itemId,
                    long bookId, double itemMoney, int itemType, String itemPic,
                    String remark, boolean customDate, int status, long itemCreate, String itemTypeName, String foreignKey) {
        super();
        this.itemId = itemId;
        this.bookId = bookId;
        this.itemMoney = itemMoney;
        this.itemType = itemType;
        this.itemPic = itemPic;
        this.remark = remark;
        this.customDate = customDate;
        this.status = status;
        this.itemCreate = itemCreate;
        this.itemCreateYMD = DateUtils.formatDay(itemCreate);
        this.itemTypeName = itemTypeName;
        this.foreignKey = foreignKey;
    }

    /**
     * Same as the previous form plus bookLocalId.
     */
    public BookItem(long itemId,
                    long bookId, double itemMoney, int itemType, String itemPic,
                    String remark, boolean customDate, int status, long itemCreate, String itemTypeName, String foreignKey, int bookLocalId) {
        super();
        this.itemId = itemId;
        this.bookId = bookId;
        this.itemMoney = itemMoney;
        this.itemType = itemType;
        this.itemPic = itemPic;
        this.remark = remark;
        this.customDate = customDate;
        this.status = status;
        this.itemCreate = itemCreate;
        this.itemCreateYMD = DateUtils.formatDay(itemCreate);
        this.itemTypeName = itemTypeName;
        this.foreignKey = foreignKey;
        this.bookLocalId = bookLocalId;
    }

    /**
     * Same as the previous form plus the isEdit flag.
     */
    public BookItem(long itemId,
                    long bookId, double itemMoney, int itemType, String itemPic,
                    String remark, boolean customDate, int status, long itemCreate, String itemTypeName, String foreignKey, int bookLocalId, boolean isEdit) {
        super();
        this.itemId = itemId;
        this.bookId = bookId;
        this.itemMoney = itemMoney;
        this.itemType = itemType;
        this.itemPic = itemPic;
        this.remark = remark;
        this.customDate = customDate;
        this.status = status;
        this.itemCreate = itemCreate;
        this.itemCreateYMD = DateUtils.formatDay(itemCreate);
        this.itemTypeName = itemTypeName;
        this.foreignKey = foreignKey;
        this.bookLocalId = bookLocalId;
        this.isEdit = isEdit;
    }


    public boolean isHasFlash() {
        return isHasFlash;
    }

    public void setHasFlash(boolean isHasFlash) {
        this.isHasFlash = isHasFlash;
    }

    public boolean isOnlyFlash() {
        return isOnlyFlash;
    }

    public void setOnlyFlash(boolean isOnlyFlash) {
        this.isOnlyFlash = isOnlyFlash;
    }

    public Flash getFlash() {
        return flash;
    }

    public void setFlash(Flash flash) {
        this.flash = flash;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public long getItemId() {
        return itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public long getGlobalId() {
        return globalId;
    }

    public void setGlobalId(long globalId) {
        this.globalId = globalId;
    }

    public double getItemMoney() {
        return itemMoney;
    }

    public void setItemMoney(double itemMoney) {
        this.itemMoney = itemMoney;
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

    public boolean isUpload() {
        return isUpload;
    }

    public void setUpload(boolean upload) {
        isUpload = upload;
    }

    public String getForeignKey() {
        return foreignKey;
    }

    public void setForeignKey(String foreignKey) {
        this.foreignKey = foreignKey;
    }

    public long getBookId() {
        return bookId;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public int getBookLocalId() {
        return bookLocalId;
    }

    public void setBookLocalId(int bookLocalId) {
        this.bookLocalId = bookLocalId;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public String getLocalImage() {
        return localImage;
    }

    public void setLocalImage(String localImage) {
        this.localImage = localImage;
    }

    public long getItemCreate() {
        return itemCreate;
    }

    public void setItemCreate(long itemCreate) {
        this.itemCreate = itemCreate;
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

    public boolean isCustomDate() {
        return customDate;
    }

    public void setCustomDate(boolean customDate) {
        this.customDate = customDate;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 18 values in a fixed order that createFromParcel reads back one for one. globalId,
     * isUpload, isDelete, isEdit, the flash fields and position are not written, so a rebuilt
     * entry has them at 0, false or null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ID);
        dest.writeLong(itemId);
        dest.writeDouble(itemMoney);
        dest.writeString(itemPic);
        dest.writeInt(itemType);
        dest.writeString(foreignKey);
        dest.writeLong(bookId);
        dest.writeInt(bookLocalId);
        dest.writeString(localImage);
        dest.writeLong(itemCreate);
        dest.writeString(itemCreateYMD);
        dest.writeString(remark);
        dest.writeInt(status);
        dest.writeString(userId);
        dest.writeLong(updateTime);
        dest.writeLong(oldClientCreateTime);
        // customDate goes out as 1 or 0, and convertInt2Boolean turns it back.
        dest.writeInt(convertBoolean2Int(customDate));
        dest.writeString(itemTypeName);
    }

    /**
     * Java evaluates the arguments left to right, so the reads happen in the order written above
     * and land in the matching parameters of the 18-argument constructor.
     */
    public static final Creator<BookItem> CREATOR = new Creator<BookItem>() {
        @Override
        public BookItem createFromParcel(Parcel source) {
            BookItem book = new BookItem(
                    source.readInt(),
                    source.readLong(),
                    source.readDouble(),
                    source.readString(),
                    source.readInt(),
                    source.readString(),
                    source.readLong(),
                    source.readInt(),
                    source.readString(),
                    source.readLong(),
                    source.readString(),
                    source.readString(),
                    source.readInt(),
                    source.readString(),
                    source.readLong(),
                    source.readLong(),
                    convertInt2Boolean(source.readInt()),
                    source.readString());
            return book;
        }

        @Override
        public BookItem[] newArray(int size) {
            return new BookItem[size];
        }

    };

    /**
     * Only exactly 1 maps to true; 2 or -1 give false, unlike parse, where any non-zero isCustom
     * counts as true.
     */
    public static boolean convertInt2Boolean(int _bit) {
        if (1 == _bit)
            return true;
        return false;
    }

    public static int convertBoolean2Int(boolean _Boolean) {
        if (_Boolean)
            return 1;
        return 0;
    }

    public String getItemTypeName() {
        return itemTypeName;
    }

    public void setItemTypeName(String itemTypeName) {
        this.itemTypeName = itemTypeName;
    }

    // 获取优先级最高的图片
    public String getImgOfHighestPriority() {
        // TextUtils.isEmpty treats both null and "" as empty, so an unset local path falls back to
        // the server picture, which may itself be null.
        if (!TextUtils.isEmpty(getLocalImage())) {
            return getLocalImage();
        } else {
            return getItemPic();
        }
    }
}
