/*
 * Holds one budget amount for a book and a category type value, and converts between a database
 * cursor row and ContentValues. valueOf reads the book_local_id, category_type_value and value
 * columns, and toContentValues writes those same three columns. Because valueOf uses the
 * three-argument constructor, a budget read back from a cursor has _id -1.
 */
package com.aldator.timiclient.model;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * 预算的model
 */
public class BookCategoryBudget {
    public BookCategoryBudget(long bookLocalId, int categoryTypeValue, double value) {
        this(-1, bookLocalId, categoryTypeValue, value);
    }

    public BookCategoryBudget(long id, long bookLocalId, int categoryTypeValue, double value) {
        this._id = id;
        this.bookLocalId = bookLocalId;
        this.categoryTypeValue = categoryTypeValue;
        this.value = value;
    }

    public long _id;
    public long bookLocalId;
    public int categoryTypeValue;
    public double value;


    public static BookCategoryBudget valueOf(Cursor cursor) {
        return new BookCategoryBudget(cursor.getLong(cursor.getColumnIndex("book_local_id")),
                cursor.getInt(cursor.getColumnIndex("category_type_value")),
                cursor.getDouble(cursor.getColumnIndex("value")));
    }

    /**
     * The _id field is not put into the values; only the three data columns are written.
     */
    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("book_local_id",bookLocalId);
        contentValues.put("category_type_value",categoryTypeValue);
        contentValues.put("value",value);
        return contentValues;
    }
}
