/*
 * Reads and updates the current session user's books, their bill items and bill categories in
 * SQLite through the shared database helper. Every public query method is synchronized on the DAO
 * instance. Methods that filter by user take the id from UserSession at call time, so they depend
 * on the session being set before the call. The budget-alert path first collects candidate books,
 * then re-reads each one, sums its spending for the current billing range and flags it as
 * notified. Category names come from the system table first and are then overridden by
 * user-defined names.
 */
package app.database.bills;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import app.ads.UserSession;
import app.common.DateUtils;
import app.common.Logger;
import app.mitator.db.BillsDbHelper;

import com.aldator.timiclient.TimiApplication;
import com.aldator.timiclient.domain.Book;
import com.aldator.timiclient.domain.Item;
import com.aldator.timiclient.model.CategoryLevel1Bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Book data access object
 */
@Deprecated
@SuppressLint("UseSparseArrays") public class BookDao {

    /**
     * Table of books: one row per book with its budget, alert flags and creation time.
     */
    private static final String DB_TABLE_MITATOR = "MitaTor";
    /**
     * Table of bill items, linked to their book through bookLocalId.
     */
    private static final String DB_TABLE_ITEM = "MitaTorItem";
    private static final String DB_TABLE_CATEGORY = "category_level_1";
    private static final String DB_TABLE_USER_CATEGORY = "MitaTorItemUserType";
    /**
     * Static and reassigned by every constructor, so all instances share whichever helper the most
     * recent construction picked.
     */
    public static BillsDbHelper dbHelper;

    /**
     * Reuses the application-wide helper when it already exists and falls back to the helper
     * singleton for the given context otherwise.
     */
    public BookDao(Context context) {
        dbHelper = TimiApplication.helper;
        if (dbHelper == null) {
            dbHelper = BillsDbHelper.getInstance(context);
        }
    }

    /**
     * Returns the books whose current billing cycle has ended and that are due a budget alert. It
     * stores the current month in no field but sets hasNoti=1 on each returned book, so the first
     * query of later calls skips it.
     */
    public synchronized List<Book> getBudgetAlertBooks() {

        List<Book> result = new ArrayList<Book>();

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query(DB_TABLE_MITATOR, new String[] { "ID", "budgetTimeDay" },
                "user_id=? and isBudgetAlert=1 and hasNoti=0",
                new String[] { String.valueOf(UserSession.getInstance().getId2()) }, null, null,
                "bookCreate DESC");

        // Maps the book's local ID to its budgetTimeDay. The first cursor is drained and closed
        // before any per-book query runs, so only one cursor is open at a time.
        Map<Long, Integer> map = new HashMap<Long, Integer>();
        while (cursor.moveToNext()) {
            map.put(cursor.getLong(0), cursor.getInt(1));
        }
        closeCursor(db, cursor);

        // A HashMap is iterated here, so the result list does not keep the "bookCreate DESC" order
        // of the first query.
        for (Map.Entry<Long, Integer> entry : map.entrySet()) {
            // The array holds the start and end millis of the billing cycle for that budget day. A
            // null range means no cycle applies, and the book is skipped without being flagged.
            long[] currBillingRange = DateUtils.getBillingRange(entry.getValue());
            if (currBillingRange == null) {
                continue;
            }

            // Re-reads the book, keeping it only if notiedTime differs from the year and month of
            // the range end. For example, a range ending in March 2024 is compared with "202403",
            // and a book already noted for that month gives no row.
            cursor = db.query(
                    DB_TABLE_MITATOR,
                    new String[] { "isAlert", "budgetTimeDay", "budget", "bookName", "ID",
                            "bookId", "bookType", "bookImage", "localImage", "bookCreate" },
                    "ID=? and notiedTime!=?",
                    new String[] { String.valueOf(entry.getKey()),
                            DateUtils.formatMillis(currBillingRange[1], "yyyyMM") }, null, null,
                    "bookCreate DESC");

            // The pay argument starts at 0.0 and is filled in from the item sum below.
            if (cursor.moveToFirst()) {

                // set book props & fill item payment
                long bookLocalId = cursor.getLong(4);
                Book book = new Book(bookLocalId, cursor.getDouble(2), 0.0, cursor.getInt(1),
                        cursor.getInt(0), cursor.getString(3), cursor.getLong(5),
                        cursor.getInt(6), cursor.getString(7), cursor.getString(8),
                        cursor.getLong(9));
                closeCursor(db, cursor);

                // only when current billing cycle pays off can alert and set as notied.
                if (currBillingRange[1] > book.getBookCreate()) {
                    // Sums spending (itemType > 0) strictly between the range bounds. Items
                    // created exactly on a boundary millisecond are not counted.
                    Cursor cursorStat = db
                            .query(DB_TABLE_ITEM,
                                    new String[] { "sum(itemMoney) as pay" },
                                    "bookLocalId=? and itemType>? and itemCreate>? and itemCreate<?",
                                    new String[] { String.valueOf(bookLocalId),
                                            String.valueOf(0),
                                            String.valueOf(currBillingRange[0]),
                                            String.valueOf(currBillingRange[1]) }, null, null,
                                    null);

                    // An aggregate without GROUP BY always yields one row, so this branch runs
                    // even when the book has no items in the range.
                    if (cursorStat.moveToFirst()) {
                        book.setPay(cursorStat.getDouble(0));
                    }
                    result.add(book);

                    // Setting hasNoti=1 after the book is added keeps later calls from alerting
                    // for it again. Books skipped by the creation-time check are left unflagged
                    // and are tested again on the next call.
                    closeCursor(db, cursorStat);

                    // update new boolean flag - notied
                    db.execSQL("update " + DB_TABLE_MITATOR + " set hasNoti=? where ID=?",
                            new Object[] { 1, bookLocalId });
                }
            } else {
                closeCursor(db, cursor);
            }

        }
        return result;
    }

    /**
     * Returns the book only if it is undeleted and owned by the session user. Otherwise it returns
     * null and the item count is never applied.
     */
    public synchronized Book getBookById(long id) {
        Book book = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor;
        cursor = db.rawQuery("select * from " + DB_TABLE_MITATOR
                + " where ID=? and user_id=? and isDel=0",
                new String[] { String.valueOf(id),
                        String.valueOf(UserSession.getInstance().getId2()) });
        if (cursor.moveToFirst()) {
            book = new Book(cursor.getLong(cursor.getColumnIndex("ID")), cursor.getLong(cursor
                    .getColumnIndex("bookId")), cursor.getString(cursor
                    .getColumnIndex("bookName")), cursor.getInt(cursor.getColumnIndex("bookType")),
                    cursor.getLong(cursor.getColumnIndex("bookCreate")), cursor.getLong(cursor
                            .getColumnIndex("user_id")), cursor.getInt(cursor
                            .getColumnIndex("isSync")) != 0, cursor.getInt(cursor
                            .getColumnIndex("isDel")) != 0, cursor.getDouble(cursor
                            .getColumnIndex("budget")), cursor.getString(cursor
                            .getColumnIndex("bookCover")), cursor.getString(cursor
                            .getColumnIndex("bookImage")), cursor.getString(cursor
                            .getColumnIndex("localImage")), cursor.getInt(cursor
                            .getColumnIndex("budgetTimeDay")), cursor.getInt(cursor
                            .getColumnIndex("isBudgetAlert")), cursor.getInt(cursor
                            .getColumnIndex("isAlert")), cursor.getInt(cursor
                            .getColumnIndex("itemCount")), cursor.getString(cursor
                            .getColumnIndex("currency")), cursor.getString(cursor
                            .getColumnIndex("exchange_rate")),
                    cursor.getLong(cursor.getColumnIndex("globalId")));
        }
        cursor.close();

        // GROUP BY makes this return no row when the book has no live items, so the consumption
        // count is left at whatever the Book constructor set. The count filters by bookLocalId
        // only, not by user.
        cursor = db.rawQuery("select count(1) from " + DB_TABLE_ITEM
                + " where bookLocalId=? and isDel=0 group by bookLocalId",
                new String[] { String.valueOf(id) });
        if (book != null && cursor != null && cursor.moveToNext()) {
            book.setNumberOfConsumption(cursor.getInt(0));
        }
        cursor.close();

        return book;
    }

    /**
     * For bookType 4 the map holds typeValue to name, and for 5 typeValue to colour. A null db is
     * replaced by the helper's readable database.
     */
    public synchronized Map<Integer, String> getCategoryNames(int bookType, SQLiteDatabase db) {
        if (db == null) {
            db = dbHelper.getReadableDatabase();
        }
        Cursor cursor = null;

        if (bookType == 4) {
            cursor = db.rawQuery("select typeValue, typeName from " + DB_TABLE_CATEGORY, null);
        } else if (bookType == 5) {
            cursor = db.rawQuery("select typeValue, typeColor from " + DB_TABLE_CATEGORY, null);
        }

        // load system type
        Map<Integer, String> map = new HashMap<Integer, String>();
        // The cursor is set only for bookType 4 or 5, so callers must pass one of these.
        while (cursor.moveToNext()) {
            map.put(cursor.getInt(0), cursor.getString(1));
        }
        closeCursor(db, cursor);

        // load user-defined type
        if (bookType == 4) {
            // Values above 1000 are user-defined types. Their names are replaced from the
            // user-type table when a row exists for the session user, and the system name is kept
            // otherwise.
            db = dbHelper.getReadableDatabase();
            for (Integer key : map.keySet()) {
                // put on an existing key does not change the key set, so writing into the map
                // while iterating keySet() is allowed here.
                if (key > 1000) {
                    cursor = db.rawQuery("select typeName from " + DB_TABLE_USER_CATEGORY
                            + " where typeValue=? and user_id=?",
                            new String[] { Integer.toString(key),
                                    String.valueOf(UserSession.getInstance().getId2()) });
                    if (cursor.moveToFirst()) {
                        map.put(key, cursor.getString(0));
                    }
                    closeCursor(db, cursor);
                }
            }
        }
        Logger.log("map:" + map.size());
        return map;
    }

    /**
     * Returns every undeleted item of the book, whatever its type.
     */
    public synchronized List<Item> getItems(long bookLocalId) {
        return getItemsByType(bookLocalId, null);
    }

    /**
     * A null itemType selects all types; otherwise only items of exactly that type are returned.
     * Items come back newest first by itemCreate.
     */
    public synchronized List<Item> getItemsByType(long bookLocalId, Integer itemType) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        if (itemType != null) {
            cursor = db.query(
                    DB_TABLE_ITEM,
                    new String[] { "ID", "itemId", "bookId", "itemMoney", "itemType", "itemPic",
                            "localImage", "remark", "customDate", "itemCreate", "itemTypeName",
                            "user_id" }, "bookLocalId=? and isDel=? and itemType=?", new String[] {
                            String.valueOf(bookLocalId), "0", String.valueOf(itemType) }, null,
                    null, "itemCreate DESC");
        } else {
            cursor = db.query(
                    DB_TABLE_ITEM,
                    new String[] { "ID", "itemId", "bookId", "itemMoney", "itemType", "itemPic",
                            "localImage", "remark", "customDate", "itemCreate", "itemTypeName",
                            "user_id" }, "bookLocalId=? and isDel=?", new String[] {
                            String.valueOf(bookLocalId), "0" }, null, null, "itemCreate DESC");
        }

        /*
         * long ID, long itemId, long bookId, int bookLocalId, double itemMoney, int itemType,
         * String itemPic, String localImage, String remark, boolean customDate, long itemCreate,
         * String itemTypeName, long user_id
         */
        List<Item> list = new ArrayList<Item>();
        // Column indexes follow the projection order above. customDate is true only when it is
        // stored as exactly 1, and bookLocalId is narrowed to int for the Item constructor.
        while (cursor.moveToNext()) {
            list.add(new Item(cursor.getLong(0), cursor.getLong(1), cursor.getLong(2), (int) bookLocalId,
                    cursor.getDouble(3), cursor.getInt(4), cursor.getString(5),
                    cursor.getString(6), cursor.getString(7),
                    isFlagSet(cursor.getInt(8)), cursor.getLong(9),
                    cursor.getString(10), cursor.getLong(11)));
        }
        closeCursor(db, cursor);
        return list;
    }

    /**
     * isIncome selects items with itemType <= 0, and spending selects itemType > 0. For example,
     * items of types 0 and -2 count as income while type 3 counts as spending.
     */
    public synchronized double getTotalAmount(long bookLocalId, boolean isIncome) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select sum(itemMoney) total from " + DB_TABLE_ITEM
                + " where bookLocalId=? and " + (isIncome ? "itemType<=0" : "itemType>0")
                + " and user_id=? and isDel=0", new String[] {
                String.valueOf(bookLocalId), String.valueOf(UserSession.getInstance().getId2()) });

        double amount = 0.0;
        // The aggregate yields a single row, so this loop reads one value. The amount stays 0.0
        // only if no row is returned.
        while (cursor.moveToNext()) {
            amount = cursor.getDouble(0);
        }
        closeCursor(db, cursor);
        return amount;
    }

    /**
     * Counts the session user's undeleted books; it returns 0 when the cursor has no row.
     */
    public synchronized int countBooks() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select count(1) from " + DB_TABLE_MITATOR
                + " where user_id=? and isDel=0;",
                new String[] { String.valueOf(UserSession.getInstance().getId2()) });

        int result = 0;
        if (cursor.moveToFirst()) {
            result = cursor.getInt(0);
        }
        closeCursor(db, cursor);

        return result;
    }

    /**
     * Get book's each item type and payment overall.
     * 
     * @param bookLocalId
     * @return List of {"itemType":1, "money":1.0}
     */
    public synchronized List<Map<String, Number>> getItemTypeTotals(int bookLocalId) {
        // Groups the book's undeleted items by itemType with the summed money, largest first. Both
        // values are read as float, so a type stored as 3 is returned as 3.0f.
        List<Map<String, Number>> list = new ArrayList<Map<String, Number>>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query(DB_TABLE_ITEM, new String[] { "itemType",
                "sum(itemMoney) as money" }, "bookLocalId = ? and isDel=0",
                new String[] { String.valueOf(bookLocalId) }, "itemType", null, "money DESC");

        while (cursor.moveToNext()) {
            Map<String, Number> m = new HashMap<String, Number>();
            float type = cursor.getFloat(0);
            float money = cursor.getFloat(1);
            m.put("itemType", type);
            m.put("money", money);
            list.add(m);
        }
        closeCursor(db, cursor);

        return list;
    }

    /**
     * Get list of item which has image reference, no matter its a net or local url.
     * 
     * @param bookLocalId
     * @return
     */
    public synchronized List<Item> getItemsWithImages(long bookLocalId) {
        // The position set on each item is its index in the full newest-first list, not in the
        // filtered list. For example, if items 0 and 2 have images, they are returned with
        // positions 0 and 2.
        List<Item> items = getItems(bookLocalId);
        List<Item> itemsWithImages = new ArrayList<Item>();
        for (int i = 0; i < items.size(); i++) {
            // A reference counts only when it is longer than four characters. The local image is
            // checked first, and the network picture is checked only when the local one fails the
            // test.
            if (items.get(i).getLocalImage() != null && items.get(i).getLocalImage().length() > 4) {
                itemsWithImages.add(items.get(i).setPosition(i));
            } else if (items.get(i).getItemPic() != null && items.get(i).getItemPic().length() > 4) {
                itemsWithImages.add(items.get(i).setPosition(i));
            }
        }
        return itemsWithImages;
    }

    /**
     * Writes name, alias and selection state for each category of the first list, matched on
     * typeValue and the session user's id. A second list, if present, is appended into the first
     * (changing the caller's list) so both are written; lists after the second are not read.
     */
    public synchronized void saveCategories(long userId, List<List<CategoryLevel1Bean>> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        if (list.size() > 1) {
            list.get(0).addAll(list.get(1));
        }

        SQLiteDatabase db = null;
        try {
            db = dbHelper.getReadableDatabase();
            // Running all updates in one transaction makes them commit together or not at all.
            db.beginTransaction();

            for (CategoryLevel1Bean bean : list.get(0)) {
                db.execSQL("update " + DB_TABLE_CATEGORY
                        + " set typeName=?,typeAlias=?,selected=? where user_id=? and typeValue=?",
                        new Object[] { bean.getTypeName(), bean.getTypeAlias(), bean.isSelected(),
                                String.valueOf(UserSession.getInstance().getId2()),
                                bean.getTypeValue() });
            }

            // Reached only when every update succeeded. If this is not called, endTransaction in
            // the finally block rolls the updates back.
            db.setTransactionSuccessful();
        } catch (SQLException e) {

        } finally {
            closeTransaction(db);
        }

    }

    /**
     * Only exactly 1 is true here, unlike BaseDao.toBoolean, where any nonzero value is; for
     * example 2 gives false here.
     */
    public boolean isFlagSet(int value) {
        return value == 1 ? true : false;
    }

    /**
     * The database argument is not used; only a non-null cursor is closed.
     */
    public final void closeCursor(SQLiteDatabase db, Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * db stays null when opening the database threw, and in that case no transaction was begun and
     * none is ended.
     */
    public final void closeTransaction(SQLiteDatabase db) {
        if (db != null) {
            db.endTransaction();
        }
    }

}
