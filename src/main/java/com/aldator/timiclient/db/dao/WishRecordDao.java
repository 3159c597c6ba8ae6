/*
 * Stores wish records in a WishRecord table, in the same database that WishDao opens, and creates
 * the table if it is absent on each access. Reads filter on one bound argument, either a wish id
 * or a user id, and return the newest records first. saveRecords writes a batch through replace.
 */
package com.aldator.timiclient.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.aldator.timiclient.domain.WishRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Local copy of the wish box's deposit and withdrawal records.
 */
public class WishRecordDao {

    private static SQLiteDatabase db() {
        SQLiteDatabase db = WishDao.db();
        // The UNIQUE key over wishId, orderId, createTime and cashFlow makes replace overwrite a
        // record that was already saved with the same four values. Saving a record that matches an
        // existing one therefore does not add a copy.
        db.execSQL("CREATE TABLE IF NOT EXISTS WishRecord (wishId INTEGER, createTime INTEGER, status INTEGER,"
                + " amount REAL, orderId TEXT, description TEXT, userId INTEGER, cashFlow INTEGER,"
                + " UNIQUE (wishId, orderId, createTime, cashFlow))");
        return db;
    }

    private static List<WishRecord> query(String where, String arg) {
        List<WishRecord> list = new ArrayList<>();
        Cursor c = db().rawQuery("SELECT wishId, createTime, status, amount, orderId, description, userId, cashFlow"
                + " FROM WishRecord WHERE " + where + " ORDER BY createTime DESC", new String[]{arg});
        while (c.moveToNext()) {
            WishRecord r = new WishRecord();
            r.wishId = c.getLong(0);
            r.createTime = c.getLong(1);
            r.status = c.getInt(2);
            r.amount = c.getDouble(3);
            r.orderId = c.getString(4);
            r.desc = c.getString(5);
            r.userId = c.getLong(6);
            r.cashFlow = c.getInt(7);
            list.add(r);
        }
        c.close();
        return list;
    }

    public static List<WishRecord> getRecords(long wishId) {
        return query("wishId = ?", String.valueOf(wishId));
    }

    /**
     * Filters by the user id the caller passes in, whereas WishDao reads the user from the
     * session.
     */
    public static List<WishRecord> queryAll(long userId) {
        return query("userId = ?", String.valueOf(userId));
    }

    public static void saveRecords(List<WishRecord> records) {
        SQLiteDatabase db = db();
        // Values are put by column name, so their order here does not need to match the SELECT
        // order in query.
        for (WishRecord r : records) {
            ContentValues v = new ContentValues();
            v.put("wishId", r.wishId);
            v.put("createTime", r.createTime);
            v.put("status", r.status);
            v.put("amount", r.amount);
            v.put("orderId", r.orderId);
            v.put("description", r.desc);
            v.put("userId", r.userId);
            v.put("cashFlow", r.cashFlow);
            db.replace("WishRecord", null, v);
        }
    }
}
