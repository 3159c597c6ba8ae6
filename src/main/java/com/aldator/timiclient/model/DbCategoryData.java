/*
 * Mutable total for one item type: its name, the summed money and the count of records. The copy
 * constructor copies all four fields into a new object.
 */
package com.aldator.timiclient.model;

public class DbCategoryData {

    public DbCategoryData() {
        this(0, "", 0.0d, 0);
    }

    public DbCategoryData(DbCategoryData that) {
        this(that.itemType, that.itemTypeName, that.money,that.itemCount);
    }

    public DbCategoryData(int itemType, String itemTypeName, double itemMoney,int itemCount) {
        this.itemType = itemType;
        this.itemTypeName = itemTypeName;
        this.money = itemMoney;
        this.itemCount = itemCount;
    }

    public int itemType;
    public String itemTypeName;
    public double money;
    // 记录的条数
    public int itemCount;
}
