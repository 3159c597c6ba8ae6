/*
 * Reads and writes the Wish table in the app's bills database, creating the table if it is absent
 * on each access. Every read goes through query, which selects rows by a where clause with bound
 * arguments, newest createTime first, and maps columns by position into Wish objects. The list
 * reads are limited to the user id that UserSession holds. save writes a whole row keyed by its
 * id.
 */
package com.aldator.timiclient.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.aldator.timiclient.TimiApplication;
import com.aldator.timiclient.domain.Wish;

import app.ads.UserSession;
import app.mitator.db.BillsDbHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Local copy of the current user's wishes, as the server last sent them. Status 0 is a wish in
 * progress; any other status is finished (reached or stopped).
 */
public class WishDao {

    /**
     * Package-visible so that WishRecordDao opens the same database through it. CREATE IF NOT
     * EXISTS makes the table ready whichever DAO runs first.
     */
    static SQLiteDatabase db() {
        SQLiteDatabase db = BillsDbHelper.getInstance(TimiApplication.appContext).getWritableDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS Wish (id INTEGER PRIMARY KEY, name TEXT, status INTEGER,"
                + " userId INTEGER, targetAmount REAL, currentAmount REAL, createTime INTEGER, updateTime INTEGER)");
        return db;
    }

    private static List<Wish> query(String where, String... args) {
        List<Wish> list = new ArrayList<>();
        Cursor c = db().rawQuery("SELECT id, name, status, userId, targetAmount, currentAmount, createTime, updateTime"
                + " FROM Wish WHERE " + where + " ORDER BY createTime DESC", args);
        // Column indexes follow the order of the SELECT list, so adding a column means changing
        // both places.
        while (c.moveToNext()) {
            Wish w = new Wish();
            w.id = c.getLong(0);
            w.name = c.getString(1);
            w.status = c.getInt(2);
            w.userId = c.getLong(3);
            w.targetAmount = c.getDouble(4);
            w.currentAmount = c.getDouble(5);
            w.createTime = c.getLong(6);
            w.updateTime = c.getLong(7);
            list.add(w);
        }
        c.close();
        return list;
    }

    private static String user() {
        return String.valueOf(UserSession.getInstance().getUserId());
    }

    public static List<Wish> getWishes() {
        return query("userId = ? AND status = 0", user());
    }

    public static List<Wish> getFinishedWishes() {
        return query("userId = ? AND status <> 0", user());
    }

    /**
     * Looks up by id alone, without the user filter, and returns null when no row matches.
     */
    public static Wish getWish(long id) {
        List<Wish> list = query("id = ?", String.valueOf(id));
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Money held by wishes still in progress; it cannot be drawn.
     */
    public static double getLockedAmount() {
        // Sums currentAmount over getWishes, so only the current user's status 0 wishes count; the
        // result is 0 when there are none. Example: wishes holding 100 and 50.5 give 150.5.
        double sum = 0;
        for (Wish w : getWishes()) {
            sum += w.currentAmount;
        }
        return sum;
    }

    public static void save(Wish wish) {
        ContentValues v = new ContentValues();
        v.put("id", wish.id);
        v.put("name", wish.name);
        v.put("status", wish.status);
        v.put("userId", wish.userId);
        v.put("targetAmount", wish.targetAmount);
        v.put("currentAmount", wish.currentAmount);
        v.put("createTime", wish.createTime);
        v.put("updateTime", wish.updateTime);
        // replace removes any row with the same id primary key before inserting this one, so
        // saving a wish again overwrites it instead of adding a duplicate.
        db().replace("Wish", null, v);
    }

    public static void saveWishes(List<Wish> wishes) {
        for (Wish w : wishes) {
            save(w);
        }
    }
}
