/*
 * Represents a first-level category type: its display data (name, alias, icon, color), a numeric
 * type value and several flags. It maps to and from three sources: a network RequestItemType, a
 * fastjson JSONObject and a database Cursor row. parse and format carry only the alias, type
 * value, selected and hasRenamed, so the other fields of a parsed bean keep the no-argument
 * defaults. getShownName prefers the alias over the name for display, and clone gives a shallow
 * field copy.
 */
package com.aldator.timiclient.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.aldator.timiclient.network.model.RequestItemType;

public class CategoryLevel1Bean implements Cloneable{

    /**
     * _id is read from the _ID column of a local row; id is a separate value read from JSON or
     * from the id column.
     */
    public long _id;

    public long id;
    public String typeName;
    public String typeAlias;
    public String typeIcon;
    public String typeColor;
    public int typeValue;
    public boolean selected;
    public boolean isDefault;

    public boolean hasRenamed;

    public boolean other;

    public long userId;

    /**
     * Takes selected and isDefault as ints, and any nonzero value counts as true. _id and userId
     * become -1, and hasRenamed and other become false.
     */
    public CategoryLevel1Bean(long id, String typeName, String typeAlias, String typeIcon, String typeColor, int typeValue, int selected, int isDefault) {
        this(-1, id, typeName, typeAlias, typeIcon, typeColor, typeValue, selected != 0, isDefault != 0, false, false, -1);
    }

    public CategoryLevel1Bean(long _id, long id, String typeName, String typeAlias, String typeIcon, String typeColor, int typeValue, boolean selected, boolean isDefault, boolean hasRenamed, boolean other, long userId) {
        this._id = _id;
        this.id = id;
        this.typeName = typeName;
        this.typeAlias = typeAlias;
        this.typeIcon = typeIcon;
        this.typeColor = typeColor;
        this.typeValue = typeValue;
        this.selected = selected;
        this.isDefault = isDefault;
        this.hasRenamed = hasRenamed;
        this.other = other;
        this.userId = userId;
    }

    /**
     * Defaults are _id -1, id 0, empty strings for the four text fields, typeValue 0, every flag
     * false and userId -1.
     */
    public CategoryLevel1Bean() {
        this(-1, 0, "", "", "", "", 0, false, false, false, false, -1);
    }

    /**
     * Copies only the four fields a request item carries. For example, an item with selected 2 and
     * hasRenamed 0 gives selected true and hasRenamed false, while typeName keeps its default.
     */
    public static CategoryLevel1Bean parse(RequestItemType itemType) {
        CategoryLevel1Bean bean = new CategoryLevel1Bean();
        bean.setTypeAlias(itemType.typeAlias);
        bean.setTypeValue(itemType.typeValue);
        bean.setSelected(itemType.selected != 0);
        bean.setHasRenamed(itemType.hasRenamed != 0);
        return bean;
    }

    /**
     * Works as the inverse of parse: booleans become 1 or 0, and id, name, icon, color, isDefault,
     * other and userId are not sent.
     */
    public static RequestItemType format(CategoryLevel1Bean bean) {
        RequestItemType requestItemType = new RequestItemType();
        requestItemType.typeAlias = bean.getTypeAlias();
        requestItemType.typeValue = bean.getTypeValue();
        requestItemType.selected = bean.isSelected() ? 1 : 0;
        requestItemType.hasRenamed = bean.isHasRenamed() ? 1 : 0;
        return requestItemType;
    }

    /**
     * The id, typeValue, selected and isDefault keys must all be present, because each Integer
     * result is unboxed into a primitive or compared with != 0. _id, hasRenamed, other and userId
     * keep the no-argument defaults.
     */
    public static CategoryLevel1Bean valueOf(JSONObject o) {
        CategoryLevel1Bean bean = new CategoryLevel1Bean();
        bean.setId(o.getInteger("id"));
        bean.setTypeName(o.getString("typeName"));
        bean.setTypeAlias(o.getString("typeAlias"));
        bean.setTypeIcon(o.getString("typeIcon"));
        bean.setTypeColor(o.getString("typeColor"));
        bean.setTypeValue(o.getInteger("typeValue"));
        bean.setSelected(o.getInteger("selected") != 0);
        bean.setDefault(o.getInteger("isDefault") != 0);
        return bean;
    }


    /**
     * The cursor must come from a query that selects all twelve columns, including _ID and user_id
     * as spelled here. getColumnIndex returns -1 for a column that is absent, and reading at that
     * index fails.
     */
    public static CategoryLevel1Bean valueOf(Cursor cursor) {
        CategoryLevel1Bean bean = new CategoryLevel1Bean(
                cursor.getLong(cursor.getColumnIndex("_ID")),
                cursor.getLong(cursor.getColumnIndex("id")),
                cursor.getString(cursor.getColumnIndex("typeName")),
                cursor.getString(cursor.getColumnIndex("typeAlias")),
                cursor.getString(cursor.getColumnIndex("typeIcon")),
                cursor.getString(cursor.getColumnIndex("typeColor")),
                cursor.getInt(cursor.getColumnIndex("typeValue")),
                cursor.getInt(cursor.getColumnIndex("selected")) != 0,
                cursor.getInt(cursor.getColumnIndex("isDefault")) != 0,
                cursor.getInt(cursor.getColumnIndex("hasRenamed")) != 0,
                cursor.getInt(cursor.getColumnIndex("other")) != 0,
                cursor.getLong(cursor.getColumnIndex("user_id")));
        return bean;
    }

    /**
     * The alias wins when it is non-empty. For example, typeName "Food" with typeAlias "Meals"
     * shows "Meals"; with an alias of null or "" it shows "Food".
     */
    public String getShownName() {
        return TextUtils.isEmpty(typeAlias) ? typeName : typeAlias;
    }

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeAlias() {
        return typeAlias;
    }

    public void setTypeAlias(String typeAlias) {
        this.typeAlias = typeAlias;
    }

    public String getTypeIcon() {
        return typeIcon;
    }

    public void setTypeIcon(String typeIcon) {
        this.typeIcon = typeIcon;
    }

    public String getTypeColor() {
        return typeColor;
    }

    public void setTypeColor(String typeColor) {
        this.typeColor = typeColor;
    }

    public int getTypeValue() {
        return typeValue;
    }

    public void setTypeValue(int typeValue) {
        this.typeValue = typeValue;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public boolean isHasRenamed() {
        return hasRenamed;
    }

    public void setHasRenamed(boolean hasRenamed) {
        this.hasRenamed = hasRenamed;
    }

    public boolean isOther() {
        return other;
    }

    public void setOther(boolean other) {
        this.other = other;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }


    /**
     * Uses Object.clone, so fields are copied shallowly and the String references are shared.
     * Because the class implements Cloneable, the catch branch that leaves bean null is not
     * reached.
     */
    @Override
    public CategoryLevel1Bean clone() {
        CategoryLevel1Bean bean = null;
        try {
            bean = (CategoryLevel1Bean)super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return bean;
    }
}
