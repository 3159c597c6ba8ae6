/*
 * Reads and writes rows of the MitaTorItem bill-item table through the dbHelper inherited from
 * BaseDao, and is exposed as a lazily created process-wide singleton. Most queries skip
 * soft-deleted rows with isDel=0 and split records by the sign of itemType: values above 0 count
 * as expenses and values at or below 0 as income, so each income/expense pair of methods differs
 * only in that comparison. Sync state is kept in isSync, while local identity (ID, bookLocalId)
 * sits beside server identity (itemId, bookId), which the move, delete and relink methods keep
 * consistent. Several methods read the current user from UserSession or the current book from
 * BookManager instead of taking them as arguments, so their results depend on that session state
 * at call time.
 */
package app.bills.item;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Pair;

import com.lanbelio.algorithm.Comparator;
import com.lanbelio.collection.CollectionUtils;
import com.lanbelio.collection.Triple;
import com.lanbelio.datetime.CleanerCalendar;
import com.lanbelio.datetime.TimeRange;
import com.lanbelio.lang.ObjectUtils;
import com.lanbelio.lang.Transformer;
import com.aldator.timiclient.domain.Item;
import com.aldator.timiclient.model.CategoryLevel1Bean;
import com.aldator.timiclient.model.DbCategoryData;
import com.aldator.timiclient.network.model.RequestUploadImage;

import app.ads.BookManager;
import app.ads.UserSession;
import app.common.DateUtils;
import app.common.Logger;
import app.content.BillRepository;
import app.database.bills.BaseDao;
import app.id.TimeIdGenerator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * 包含账目表的Dao
 */
@SuppressWarnings("unchecked")
public class BillItemDao extends BaseDao {
    /**
     * Holds the single instance; volatile so the double-checked locking in getInstance publishes a
     * fully constructed object to other threads.
     */
    public static volatile BillItemDao instance;

    /**
     * Double-checked locking: the unsynchronized null test skips the lock once the instance
     * exists, and the second test inside the lock stops two racing threads from each constructing
     * one.
     */
    public static BillItemDao getInstance() {
        if (instance == null) {
            synchronized (BillItemDao.class) {
                if (instance == null) {
                    instance = new BillItemDao();
                }
            }
        }
        return instance;
    }

    /**
     * Reports whether any undeleted rows are stored under user_id 0. COUNT(1) always yields one
     * row, so ret is decided by the count test.
     */
    public boolean hasGuestItems() {
        String table = "MitaTorItem";

        Cursor cursor = dbHelper.getReadableDatabase().query(table,
                new String[]{"COUNT(1)"}, "user_id=0 AND isDel=0",
                null, null, null, null);
        boolean ret = false;
        if (cursor.moveToFirst()) {
            ret = cursor.getInt(0) > 0;
        }
        cursor.close();

        return ret;
    }

    /**
     * True when the session user has no row with isSync=0. Deleted rows are included, so a pending
     * soft delete still counts as unsynced.
     */
    public boolean isAllSynced() {
        String table = "MitaTorItem";
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(replacePlaceholders("SELECT COUNT(1) FROM :tb1 WHERE user_id=? AND isSync=0", new String[]{table}),
                new String[]{String.valueOf(UserSession.getInstance().getId2())});
        boolean ret = false;

        if (cursor.moveToFirst()) {
            ret = cursor.getInt(0) == 0;
        }
        cursor.close();

        return ret;
    }

    /**
     * Any result row means at least one (itemId, user_id) pair with a positive itemId is stored
     * more than once; the row's value is never read. Rows with itemId 0 or below never count as
     * duplicates.
     */
    public boolean hasDuplicateItems() {
        String table = "MitaTorItem";
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(replacePlaceholders("SELECT count(1) FROM :tb1 WHERE itemId>0 GROUP BY itemId,user_id HAVING count(1)>1", new String[]{table}),
                new String[]{});
        boolean ret = false;
        if (cursor.moveToFirst()) {
            ret = true;
        }
        cursor.close();

        return ret;
    }

    /**
     * Repoints every row from one local book id to another, across all users and including deleted
     * rows, without touching bookId or isSync.
     */
    public void changeBookLocalId(long fromBookLocalId, long toBookLocalId) {
        String table = "MitaTorItem";
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL(replacePlaceholders("UPDATE :tb1 SET bookLocalId=? WHERE bookLocalId=?", new String[]{table}),
                new Object[]{String.valueOf(toBookLocalId), String.valueOf(fromBookLocalId)});
    }

    /**
     * Takes one of two paths depending on whether the target book has a server id. With toBookId >
     * 0 the rows are relinked in place, and successSync chooses whether isSync is kept (true) or
     * reset to 0 so the move is uploaded. Otherwise each undeleted item of the source book is
     * saved again as a new row, and the source rows stay where they are.
     */
    public void moveItemsToBook(long fromBookLocalId, long toBookLocalId, long toBookId, boolean successSync) {
        String table = "MitaTorItem";
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (toBookId > 0) {
            String resetSyncSql = replacePlaceholders("UPDATE :tb1 SET bookLocalId=?,bookId=?, isSync=0 WHERE bookLocalId=?", new String[]{table});
            // Both statements take the same three arguments in the order new local id, new server
            // id, old local id.
            db.execSQL(successSync
                            ? replacePlaceholders("UPDATE :tb1 SET bookLocalId=?,bookId=? WHERE bookLocalId=?", new String[]{table}) : resetSyncSql,
                    new Object[]{toBookLocalId, toBookId, fromBookLocalId});
        } else {
            // 目标账本尚未同步时，把账目逐条复制为新账目
            List<Item> items = getBookItems(fromBookLocalId, true);
            // Each copy has its server identity (bookId, itemId) cleared and gets a fresh globalId
            // from TimeIdGenerator, built from the session user and the current time, so it is
            // treated as a new record.
            for (Item item : items) {
                item.setBookId(0);
                item.setBookLocalId(toBookLocalId);
                item.setItemId(0);
                item.setGlobalId(TimeIdGenerator.generate(UserSession.getInstance().getId2(), System.currentTimeMillis()));
                // ID 0 makes saveItem's hasItem check fail when no undeleted row has ID 0, so
                // saveItem takes the insert branch and writes the new ID back into the item.
                item.setID(0);
                saveItem(item);
            }
        }
    }

    /**
     * 删除一批已同步的账目
     */
    public int deleteSyncedByGlobalIds(Set<Long> items, long userId) {
        // Hard-deletes the given user's rows whose globalId is in the set, but only those with
        // isSync=1, so unsynced local edits survive. The ids are inlined as a comma list: {5, 9}
        // becomes "5,9". The empty check is needed because deleteCharAt(-1) on an empty builder
        // would throw. Returns the number of rows removed.
        if (items.size() == 0) {
            return 0;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        StringBuilder sb = new StringBuilder();
        for (Long itemId : items) {
            sb.append(itemId).append(",");
        }
        sb.deleteCharAt(sb.length() - 1);

        // The IN list is concatenated into the clause; only user_id is passed as a bound ?
        // argument.
        int count = db.delete("MitaTorItem",
                "user_id=? AND isSync=1 AND globalId IN (" + sb.toString() + ")",
                new String[]{String.valueOf(userId)});
        return count;
    }

    /**
     * Sets the server bookId on every row of a local book, for all users and including deleted
     * rows; isSync is left as it was.
     */
    public void updateBookId(long bookLocalId, long bookId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("bookId", bookId);
        db.update("MitaTorItem",
                contentValues,
                "bookLocalId=?",
                new String[]{String.valueOf(bookLocalId)});
    }

    /**
     * Counts the session user's undeleted rows that still need upload: either isSync=0, or an
     * itemPic starting with '/', the same pattern getPendingImageUploads reads as a local file
     * path. A row matching both conditions is counted once.
     */
    public int getUnsyncedCount() {
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(
                replacePlaceholders("SELECT COUNT(1) FROM :tb1 WHERE user_id=? AND isDel=0 AND (isSync=0 OR itemPic LIKE '/%')", new String[]{"MitaTorItem"}),
                new String[]{String.valueOf(UserSession.getInstance().getId2())});
        if (cursor.moveToFirst()) {
            int count = cursor.getInt(0);
            cursor.close();
            return count;
        }
        cursor.close();
        return 0;
    }

    /**
     * The inner query returns one ID per (itemId, user_id) group with more than one row, so each
     * call deletes one copy per group: three copies of a record leave two after one call. The
     * query does not fix which copy SQLite reports as the group's ID.
     */
    public void removeDuplicateItems() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL(replacePlaceholders("DELETE FROM :tb1 WHERE itemId>0 AND ID IN (SELECT ID FROM :tb1 WHERE itemId>0  GROUP BY itemId,user_id HAVING count(1)>1)", new String[]{"MitaTorItem"}));
    }

    /**
     * 把某个用户的账目转到另一个用户名下，并标记为未同步
     */
    public void changeUserId(long fromUserId, long toUserId) {
        // Deleted rows are moved as well, since the statement has no isDel condition.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL(replacePlaceholders("UPDATE :tb1 SET user_id=?, isSync=0 WHERE user_id=?", new String[]{"MitaTorItem"}),
                new Object[]{toUserId, fromUserId});
    }

    /**
     * Matches a substring of itemTypeName within one book for the session user, newest first,
     * capped at 500 rows. ORDER BY and LIMIT sit inside the selection string. This works because
     * groupBy, having and orderBy are passed as null, so nothing is appended after it. The
     * characters % and _ in typeName act as LIKE wildcards.
     */
    public List<Item> searchByTypeName(long bookLocalId, String typeName) {
        List<Item> items = new ArrayList<>();

        Cursor cursor = dbHelper.getReadableDatabase().query("MitaTorItem", null,
                "bookLocalId=? AND user_id=?  AND isDel=0 AND itemTypeName like ?  ORDER BY itemCreate DESC LIMIT 500",
                new String[]{String.valueOf(bookLocalId),
                        String.valueOf(UserSession.getInstance().getId2()),
                        "%" + typeName + "%"}, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                Item item = BillRepository.itemFromCursor(cursor);
                items.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return items;

    }

    /**
     * Same shape as searchByTypeName but matches remark; the 500-row cap and newest-first order
     * again come from the selection string.
     */
    public List<Item> searchByRemark(long bookLocalId, String remark) {
        List<Item> items = new ArrayList<>();

        Cursor cursor = dbHelper.getReadableDatabase().query("MitaTorItem", null,
                "bookLocalId=? AND user_id=?  AND isDel=0 AND remark like ?  ORDER BY itemCreate DESC LIMIT 500",
                new String[]{String.valueOf(bookLocalId),
                        String.valueOf(UserSession.getInstance().getId2()),
                        "%" + remark + "%"}, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                Item item = BillRepository.itemFromCursor(cursor);
                items.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return items;
    }

    /**
     * Looks for an exact match on itemMoney, with the caller's string bound as the value rather
     * than used in a LIKE search; newest first, at most 500 rows.
     */
    public List<Item> searchByMoney(long bookLocalId, String money) {
        List<Item> items = new ArrayList<>();

        Cursor cursor = dbHelper.getReadableDatabase().query("MitaTorItem", null,
                "bookLocalId=? AND user_id=? AND isDel=0 AND itemMoney=? ORDER BY itemCreate DESC LIMIT 500",
                new String[]{String.valueOf(bookLocalId),
                        String.valueOf(UserSession.getInstance().getId2()),
                        money}, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                Item item = BillRepository.itemFromCursor(cursor);
                items.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return items;
    }

    /**
     * Finds local book ids that the session user's unsynced-book items (bookId 0) still point to
     * although no row with that ID exists in the book table. :tb1 is the book table and :tb2 the
     * item table, following the order of the names array. The count column is selected but never
     * read.
     */
    public List<Long> getOrphanBookIds() {
        List<Long> bookIds = new ArrayList();
        String bookTable = "MitaTor";
        String table = "MitaTorItem";
        String sql = replacePlaceholders("SELECT bookLocalId,count(1) FROM :tb2 WHERE bookId = 0 AND user_id=? AND bookLocalId IS NOT NULL GROUP BY bookLocalId HAVING bookLocalId NOT IN (SELECT ID FROM :tb1)",
                new String[]{bookTable, table});
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(sql,
                new String[]{String.valueOf(UserSession.getInstance().getId2())});
        if (cursor.moveToFirst()) {
            do {
                bookIds.add(cursor.getLong(cursor.getColumnIndex("bookLocalId")));
            } while (cursor.moveToNext());
        }
        cursor.close();

        return bookIds;
    }


    /**
     * 获取时间范围内每个月的收入和支出
     *
     * @param start
     * @param end
     * @return
     */
    public List<Triple<Long, Double, Double>> getMonthlyIncomeExpense(long start, long end) {
        // Pairs the two monthly series by index. Both come from getMonthlySums with the same
        // range, and its fill loop emits one entry per month whatever the data holds, so the lists
        // have equal length and entry i of each refers to the same month.
        List<Pair<Long, Double>> incomes = getMonthlySums(start, end, true);
        List<Pair<Long, Double>> expenses = getMonthlySums(start, end, false);
        List<Triple<Long, Double, Double>> result = new ArrayList<>();
        for (int i = 0; i < incomes.size(); i++) {
            double income = incomes.get(i).second;
            double expense = expenses.get(i).second;
            long time = incomes.get(i).first;
            result.add(new Triple<Long, Double, Double>(time, income, expense));
        }

        return result;
    }

    /**
     * Builds one (month time, sum) pair per calendar month, from the month of start up to end, for
     * the current book only. SQL first sums the matching rows per yyyyMM prefix of itemCreateYMD.
     * The fill loop then walks month by month and puts 0 where no sum exists, so gaps never
     * shorten the list.
     */
    public List<Pair<Long, Double>> getMonthlySums(long start, long end, boolean isIncome) {
        // The book comes from BookManager rather than a parameter and is matched against
        // bookLocalId.
        long firstBookId = BookManager.getInstance().getCurrentBookId();
        String[] params = {String.valueOf(firstBookId), String.valueOf(start),
                String.valueOf(end)};

        String groupBy = "month";
        // Column order matters: index 0 is the sum and index 2 is one itemCreate value from the
        // group, both read by position below. The itemType sign test is spliced in with
        // String.format, which leaves the three ? bindings for book, start and end.
        Cursor cursor = dbHelper.getReadableDatabase().query("MitaTorItem",
                new String[]{"sum(itemMoney) dayXcome",
                        "substr(itemCreateYMD, 1, 6) month",
                        "itemCreate"},
                String.format("bookLocalId=? AND isDel=0 AND itemCreate>=? AND itemCreate<? AND itemType%s0", isIncome ? "<=" : ">"),
                params, groupBy, null, "month ASC");
        List<Pair<Long, Double>> results = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                double monthSum = cursor.getDouble(0);
                long itemCreate = cursor.getLong(2);
                // Each group's itemCreate is passed through CleanerCalendar.getMonth so its key
                // matches the times the fill loop below produces.
                long time = CleanerCalendar.getMonth(itemCreate).getTimeInMillis();
                results.add(new Pair<>(time, monthSum));
            } while (cursor.moveToNext());
        }
        cursor.close();

        List<Pair<Long, Double>> ret = new ArrayList<>();

        /**
         * 从起始月开始逐月取值，没有记录的月份记为0
         */
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(CleanerCalendar.getMonth(start).getTimeInMillis());
        // The end is exclusive. If CleanerCalendar.getMonth(start) is the 1st of January and end
        // is the 1st of April, the loop emits January, February and March: three entries.
        while (calendar.getTimeInMillis() < end) {
            Pair<Long, Double> found = CollectionUtils.find(results, calendar.getTimeInMillis(), new Comparator<Long, Pair<Long, Double>>() {
                @Override
                public int compareTo(Long left, Pair<Long, Double> right) {
                    return (int) (left - right.first);
                }
            });
            // A month with no stored sum gets an explicit 0 entry keyed by the loop's current
            // time.
            if (found == null) {
                found = new Pair<>(calendar.getTimeInMillis(), 0d);
            }
            ret.add(found);
            calendar.add(Calendar.MONTH, 1);
        }

        return ret;
    }

    /**
     * 获取还没有上传到云上的图片
     *
     * @return
     */
    public List<RequestUploadImage> getPendingImageUploads() {
        // Returns at most 20 of the session user's rows whose itemPic starts with '/', each turned
        // into an upload request carrying the server itemId and that path. Deleted rows are not
        // filtered out, and the selected ID column is not read.
        List<RequestUploadImage> images = new ArrayList<>();
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(replacePlaceholders("SELECT ID,itemId,itemPic FROM :tb1 WHERE user_id=? AND itemPic LIKE '/%' LIMIT 20",
                new String[]{"MitaTorItem"}), new String[]{String.valueOf(UserSession.getInstance().getId2())});
        // moveToNext from the cursor's starting position before the first row visits every row, so
        // moveToFirst is not needed.
        while (cursor.moveToNext()) {
            RequestUploadImage image = new RequestUploadImage();
            image.type = 3;
            image.typeId = cursor.getLong(cursor.getColumnIndex("itemId"));
            image.fileLocalPath = cursor.getString(cursor.getColumnIndex("itemPic"));
            images.add(image);
        }
        cursor.close();

        return images;
    }

    /**
     * Sums the expense rows (itemType > 0) of one book for start <= itemCreate < end. total stays
     * 0 only if the cursor returns no row.
     */
    public double getExpenseSum(long bookLocalId, long start, long end) {
        Cursor cursor = dbHelper.getReadableDatabase()
                .rawQuery(replacePlaceholders("SELECT SUM(itemMoney) AS total FROM :tb1 WHERE bookLocalId=? AND itemType>0 AND isDel=0 AND itemCreate>=? AND itemCreate<?", new String[]{"MitaTorItem"}),
                        new String[]{String.valueOf(bookLocalId), String.valueOf(start), String.valueOf(end)});
        double total = 0;
        if (cursor.moveToFirst()) {
            total = cursor.getDouble(cursor.getColumnIndex("total"));
        }
        cursor.close();

        return total;
    }

    /**
     * Income counterpart of getExpenseSum: the same bounds, with itemType <= 0.
     */
    public double getIncomeSum(long bookLocalId, long start, long end) {
        Cursor cursor = dbHelper.getReadableDatabase()
                .rawQuery(replacePlaceholders("SELECT SUM(itemMoney) AS total FROM :tb1 WHERE bookLocalId=? AND itemType<=0 AND isDel=0 AND itemCreate>=? AND itemCreate<?", new String[]{"MitaTorItem"}),
                        new String[]{String.valueOf(bookLocalId), String.valueOf(start), String.valueOf(end)});
        double total = 0;
        if (cursor.moveToFirst()) {
            total = cursor.getDouble(cursor.getColumnIndex("total"));
        }
        cursor.close();

        return total;
    }

    /**
     * Gives the time span of the book's undeleted expense rows only. The +1 turns the latest
     * timestamp into an exclusive end, so a later range query with itemCreate < end still includes
     * that last row.
     */
    public Pair getBookTimeSpan(long bookId) {
        Cursor cursor = dbHelper.getReadableDatabase()
                .rawQuery(replacePlaceholders("SELECT MIN(itemCreate) AS earliest, MAX(itemCreate) AS latest FROM :tb1 WHERE bookLocalId=? AND itemType>0 AND isDel=0", new String[]{"MitaTorItem"}),
                        new String[]{String.valueOf(bookId)});
        Pair pair;

        if (cursor.moveToFirst()) {
            long earliest = cursor.getLong(cursor.getColumnIndex("earliest"));
            long latest = cursor.getLong(cursor.getColumnIndex("latest"));
            pair = new Pair(earliest, latest + 1);
        } else {
            pair = new Pair(0L, 0L);
        }

        cursor.close();

        return pair;
    }

    /**
     * Returns expense totals per category for one book and period, largest first. Each item row is
     * joined to category_level_1 on typeValue = itemType for the given user, so items whose type
     * has no category row for that user are left out. The display name is the category's typeName,
     * except for the 自定义 category, where a non-empty typeAlias is used and the item's own
     * itemTypeName is the fallback.
     */
    public List<DbCategoryData> getCategoryStats(long userId, long bookId, long start, long end) {
        List<DbCategoryData> result = new LinkedList<DbCategoryData>();

        String table = "MitaTorItem";
        String categoryTable = "category_level_1";
        // itemTypeName1 comes from the item row and itemTypeName2 from the category row; the loop
        // below chooses among them and typeAlias.
        String sql = replacePlaceholders("SELECT COUNT(1) as itemCount, a.itemType as itemType," +
                        "a.itemTypeName as itemTypeName1, b.typeName as itemTypeName2," +
                        "b.typeAlias AS typeAlias,SUM(a.itemMoney) AS money FROM :tb1 AS a," +
                        ":tb2 AS b WHERE a.bookLocalId=? AND a.isDel=0 AND a.itemCreate>=? AND a.itemCreate<? " +
                        "AND a.itemType>0 AND b.typeValue=a.itemType AND b.user_id=?" +
                        "  GROUP BY itemType " +
                        " ORDER BY money DESC",
                new String[]{table, categoryTable});
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(sql,
                new String[]{String.valueOf(bookId), String.valueOf(start), String.valueOf(end), String.valueOf(userId)});
        while (cursor.moveToNext()) {
            String typeNameTemp = cursor.getString(cursor.getColumnIndex("itemTypeName1"));
            String typeName2 = cursor.getString(cursor.getColumnIndex("itemTypeName2"));
            String typeAlias = cursor.getString(cursor.getColumnIndex("typeAlias"));
            // For a 自定义 category with an alias set, the alias is shown; with an empty alias, the
            // name the item stored is shown.
            if (typeName2.equals("自定义")) {
                typeNameTemp = TextUtils.isEmpty(typeAlias) ? typeNameTemp : typeAlias;
            } else {
                typeNameTemp = typeName2;
            }
            String typeName = typeNameTemp;
            int type = cursor.getInt(cursor.getColumnIndex("itemType"));
            Double money = cursor.getDouble(cursor.getColumnIndex("money"));
            int count = cursor.getInt(cursor.getColumnIndex("itemCount"));
            result.add(new DbCategoryData(type, typeName, money, count));
        }
        cursor.close();
        return result;
    }

    /**
     * Same as getCategoryStats plus HAVING money>0, which drops categories whose summed amount is
     * zero or negative.
     */
    public List<DbCategoryData> getCategoryStatsNonZero(long userId, long bookId, long start, long end) {
        List<DbCategoryData> result = new LinkedList<DbCategoryData>();

        String table = "MitaTorItem";
        String categoryTable = "category_level_1";
        String sql = replacePlaceholders("SELECT COUNT(1) as itemCount, a.itemType as itemType," +
                        "a.itemTypeName as itemTypeName1, b.typeName as itemTypeName2," +
                        "b.typeAlias AS typeAlias,SUM(a.itemMoney) AS money FROM :tb1 AS a," +
                        ":tb2 AS b WHERE a.bookLocalId=? AND a.isDel=0 AND a.itemCreate>=? AND a.itemCreate<? " +
                        "AND a.itemType>0 AND b.typeValue=a.itemType AND b.user_id=?" +
                        "  GROUP BY itemType " +
                        " HAVING money>0 " +
                        " ORDER BY money DESC",
                new String[]{table, categoryTable});
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(sql,
                new String[]{String.valueOf(bookId), String.valueOf(start), String.valueOf(end), String.valueOf(userId)});
        while (cursor.moveToNext()) {
            String typeNameTemp = cursor.getString(cursor.getColumnIndex("itemTypeName1"));
            String typeName2 = cursor.getString(cursor.getColumnIndex("itemTypeName2"));
            String typeAlias = cursor.getString(cursor.getColumnIndex("typeAlias"));
            if (typeName2.equals("自定义")) {
                typeNameTemp = TextUtils.isEmpty(typeAlias) ? typeNameTemp : typeAlias;
            } else {
                typeNameTemp = typeName2;
            }
            String typeName = typeNameTemp;
            int type = cursor.getInt(cursor.getColumnIndex("itemType"));
            Double money = cursor.getDouble(cursor.getColumnIndex("money"));
            int count = cursor.getInt(cursor.getColumnIndex("itemCount"));
            result.add(new DbCategoryData(type, typeName, money, count));
        }
        cursor.close();
        return result;
    }

    /**
     * Income version of getCategoryStats: rows with itemType <= 0, with the same join, naming rule
     * and ordering.
     */
    public List<DbCategoryData> getIncomeCategoryStats(long userId, long bookId, long start, long end) {
        List<DbCategoryData> result = new LinkedList<DbCategoryData>();

        String table = "MitaTorItem";
        String categoryTable = "category_level_1";
        String sql = replacePlaceholders("SELECT COUNT(1) as itemCount, a.itemType as itemType," +
                        "a.itemTypeName as itemTypeName1, b.typeName as itemTypeName2," +
                        "b.typeAlias AS typeAlias,SUM(a.itemMoney) AS money FROM :tb1 AS a," +
                        ":tb2 AS b WHERE a.bookLocalId=? AND a.isDel=0 AND a.itemCreate>=? AND a.itemCreate<? " +
                        "AND a.itemType<=0 AND b.typeValue=a.itemType AND b.user_id=?" +
                        " GROUP BY itemType" +
                        " ORDER BY money DESC",
                new String[]{table, categoryTable});
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(sql,
                new String[]{String.valueOf(bookId), String.valueOf(start), String.valueOf(end), String.valueOf(userId)});
        while (cursor.moveToNext()) {
            String typeNameTemp = cursor.getString(cursor.getColumnIndex("itemTypeName1"));
            String typeName2 = cursor.getString(cursor.getColumnIndex("itemTypeName2"));
            String typeAlias = cursor.getString(cursor.getColumnIndex("typeAlias"));
            if (typeName2.equals("自定义")) {
                typeNameTemp = TextUtils.isEmpty(typeAlias) ? typeNameTemp : typeAlias;
            } else {
                typeNameTemp = typeName2;
            }
            String typeName = typeNameTemp;
            int type = cursor.getInt(cursor.getColumnIndex("itemType"));
            Double money = cursor.getDouble(cursor.getColumnIndex("money"));
            int count = cursor.getInt(cursor.getColumnIndex("itemCount"));
            result.add(new DbCategoryData(type, typeName, money, count));
        }
        cursor.close();
        return result;
    }

    /**
     * Thin wrapper: the boolean selects the itemType sign test inside getBookItemsByKind.
     */
    public List<Item> getExpenseItemsBetween(long bookId, long start, long end) {
        return getBookItemsByKind(bookId, false, start, end);
    }

    public List<Item> getIncomeItemsBetween(long bookId, long start, long end) {
        return getBookItemsByKind(bookId, true, start, end);
    }

    /**
     * Session-user variants that span all books, through getUserItemsByKind.
     */
    public List<Item> getUserExpenseItems(long start, long end) {
        return getUserItemsByKind(false, start, end);
    }

    public List<Item> getUserIncomeItems(long start, long end) {
        return getUserItemsByKind(true, start, end);
    }

    /**
     * 获取某个账本的所有账目，按记账时间排序
     *
     * @param id
     * @param asc
     * @return
     */
    public List<Item> getBookItems(long id, boolean asc) {
        // There is no user filter, so every undeleted row with this local book id is returned,
        // whatever its user_id. moveItemsToBook copies a book's items from this list.
        List<Item> items = new ArrayList<>();
        String table = "MitaTorItem";

        Cursor cursor = dbHelper.getReadableDatabase().query(table, null,
                "bookLocalId=? AND isDel=0", new String[]{String.valueOf(id)},
                null, null, "itemCreate " + (asc ? "ASC" : "DESC"));
        if (cursor.moveToFirst()) {
            do {
                items.add(BillRepository.itemFromCursor(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return items;
    }

    /**
     * Returns all of the session user's undeleted rows with start <= itemCreate < end, across
     * books, with no ordering.
     */
    public List<Item> getUserItemsBetween(long startTime, long endTime) {
        List<Item> items = new ArrayList<>();

        Cursor cursor = dbHelper.getReadableDatabase()
                .query("MitaTorItem",
                        null,
                        "user_id=? AND isDel=0 AND ?<=itemCreate AND itemCreate<?",
                        new String[]{String.valueOf(UserSession.getInstance().getId2()), String.valueOf(startTime), String.valueOf(endTime)},
                        null,
                        null,
                        null);
        if (cursor.moveToFirst()) {
            do {
                items.add(BillRepository.itemFromCursor(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();

        return items;
    }

    /**
     * Both delegate to getTopMonth, which returns the yyyyMM of the month with the highest sum.
     */
    public String getTopIncomeMonth(long bookId, long startTime, long endTime) {
        return getTopMonth(bookId, true, startTime, endTime);
    }

    public String getTopExpenseMonth(long bookId, long startTime, long endTime) {
        return getTopMonth(bookId, false, startTime, endTime);
    }

    /**
     * Overload of getBookItems that takes a time window; bookId is matched against bookLocalId,
     * and the result has no ORDER BY.
     */
    public List<Item> getBookItems(long bookId, long startTime, long endTime) {
        List<Item> items = new ArrayList<>();

        Cursor cursor = dbHelper.getReadableDatabase()
                .query("MitaTorItem",
                        null,
                        "bookLocalId=? AND isDel=0 AND ?<=itemCreate AND itemCreate<?",
                        new String[]{String.valueOf(bookId), String.valueOf(startTime), String.valueOf(endTime)},
                        null,
                        null,
                        null);
        if (cursor.moveToFirst()) {
            do {
                items.add(BillRepository.itemFromCursor(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();

        return items;
    }

    /**
     * Builds Items by hand from a fixed column list instead of BillRepository.itemFromCursor, so
     * only those thirteen columns are set; bookLocalId, itemCreateYMD and the server create fields
     * are not read. Oldest first.
     */
    public List<Item> getBookItemsInRange(long bookLocalId, long start, long end) {
        List<Item> items = new ArrayList<>();
        String table = "MitaTorItem";
        Cursor cursor = dbHelper.getReadableDatabase()
                .rawQuery(replacePlaceholders("SELECT ID,itemId,globalId,bookId,itemMoney,itemType,itemPic,localImage,remark,customDate,itemCreate,itemTypeName,user_id FROM :tb1 WHERE bookLocalId=? AND isDel=0 AND itemCreate>=? AND itemCreate <? ORDER BY itemCreate ASC", new String[]{table}),
                        new String[]{String.valueOf(bookLocalId), String.valueOf(start), String.valueOf(end)});
        // Columns are looked up by name, so the order of the SELECT list does not matter to the
        // mapping.
        while (cursor.moveToNext()) {
            Item item = new Item();
            item.setID(cursor.getLong(cursor.getColumnIndex("ID")));
            item.setItemId(cursor.getLong(cursor.getColumnIndex("itemId")));
            item.setGlobalId(cursor.getLong(cursor.getColumnIndex("globalId")));
            item.setBookId(cursor.getLong(cursor.getColumnIndex("bookId")));
            item.setItemMoney(cursor.getDouble(cursor.getColumnIndex("itemMoney")));
            item.setItemType(cursor.getInt(cursor.getColumnIndex("itemType")));
            item.setItemPic(cursor.getString(cursor.getColumnIndex("itemPic")));
            item.setLocalImage(cursor.getString(cursor.getColumnIndex("localImage")));
            item.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
            // customDate is stored as an integer, and only 1 maps to true.
            item.setCustomDate((cursor.getInt(cursor.getColumnIndex("customDate")) == 1));
            item.setItemCreate(cursor.getLong(cursor.getColumnIndex("itemCreate")));
            item.setItemTypeName(cursor.getString(cursor.getColumnIndex("itemTypeName")));
            item.setUserId(cursor.getLong(cursor.getColumnIndex("user_id")));
            items.add(item);
        }
        cursor.close();
        return items;
    }

    /**
     * 获取某个分类中金额最大的一条账目
     */
    public Item getLargestTypeItem(long bookLocalId, int type, long start, long end) {
        // Takes the top row by itemMoney within one type and period; returns null when the book
        // has no such row.
        Item item = null;
        String table = "MitaTorItem";
        Cursor cursor = dbHelper.getReadableDatabase()
                .rawQuery(replacePlaceholders("SELECT * FROM :tb1 WHERE bookLocalId=? AND itemType=? AND isDel=0 AND itemCreate>=? AND itemCreate<? ORDER BY itemMoney DESC LIMIT 1", new String[]{table}),
                        new String[]{String.valueOf(bookLocalId), String.valueOf(type), String.valueOf(start), String.valueOf(end)});
        if (cursor.moveToFirst()) {
            item = BillRepository.itemFromCursor(cursor);
        }
        cursor.close();

        return item;
    }

    /**
     * isIncome selects itemType <= 0 or > 0. The comparison is concatenated into the selection,
     * while the user and the range are bound.
     */
    public List<Item> getUserItemsByKind(boolean isIncome, long start, long end) {
        List<Item> items = new ArrayList<>();
        String table = "MitaTorItem";
        Cursor cursor = dbHelper.getReadableDatabase().query(table, null,
                "user_id=? AND itemType" + (isIncome ? "<=" : ">") + "0 " +
                        "AND isDel=0 AND ?<=itemCreate AND itemCreate<?",
                new String[]{String.valueOf(UserSession.getInstance().getId2()), String.valueOf(start), String.valueOf(end)},
                null, null, null);
        if (cursor.moveToFirst()) {
            do {
                items.add(BillRepository.itemFromCursor(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return items;
    }

    /**
     * Book-scoped twin of getUserItemsByKind, matching id against bookLocalId.
     */
    public List<Item> getBookItemsByKind(long id, boolean isIncome, long startTime, long endTime) {
        List<Item> items = new ArrayList<>();
        String table = "MitaTorItem";
        Cursor cursor = dbHelper.getReadableDatabase().query(table, null,
                "bookLocalId=? AND itemType" + (isIncome ? "<=" : ">") + "0 " +
                        "AND isDel=0 AND ?<=itemCreate AND itemCreate<?",
                new String[]{String.valueOf(id), String.valueOf(startTime), String.valueOf(endTime)},
                null, null, null);
        if (cursor.moveToFirst()) {
            do {
                items.add(BillRepository.itemFromCursor(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return items;
    }

    /**
     * Groups rows by the yyyyMM prefix of itemCreateYMD and returns the month with the largest
     * sum; on a tie the later month wins because of tm DESC. With no matching rows, the current
     * month from DateUtils.formatYearMonth is returned. The table name is written literally in the
     * SQL, and replacePlaceholders is called without a names array.
     */
    public String getTopMonth(long bookId, boolean mapIncome, long startTime, long endTime) {
        String topMonthSql = String.format("SELECT substr(itemCreateYMD,1,6) AS tm,sum(itemMoney) AS money FROM MitaTorItem WHERE bookLocalId=?" +
                " AND itemType%s0 AND isDel=0 AND itemCreate>=? AND itemCreate <? GROUP BY tm ORDER BY money DESC,tm " +
                "DESC LIMIT 1", mapIncome ? "<=" : ">");
        topMonthSql = replacePlaceholders(topMonthSql);
        Cursor cursor = dbHelper.getReadableDatabase()
                .rawQuery(topMonthSql, new String[]{String.valueOf(bookId), String.valueOf(startTime), String.valueOf(endTime)});
        String month = DateUtils.formatYearMonth(System.currentTimeMillis());
        if (cursor.moveToFirst()) {
            month = cursor.getString(cursor.getColumnIndex("tm"));
        }
        cursor.close();

        return month;
    }

    /**
     * Unlike getBookTimeSpan, this covers all item types and returns the raw latest time with no
     * +1, so the end is inclusive. range stays null only if the cursor yields no row.
     */
    public Pair<Long, Long> getBookTimeRange(long bookId) {
        Pair<Long, Long> range = null;
        String table = "MitaTorItem";
        Cursor cursor = dbHelper.getReadableDatabase()
                .rawQuery(replacePlaceholders("SELECT MIN(itemCreate) AS earliest, MAX(itemCreate) AS latest FROM :tb1 WHERE bookLocalId=? AND isDel=0", new String[]{table}),
                        new String[]{String.valueOf(bookId)});
        if (cursor.moveToFirst()) {
            long earliest = cursor.getLong(cursor.getColumnIndex("earliest"));
            long latest = cursor.getLong(cursor.getColumnIndex("latest"));
            range = new Pair<>(earliest, latest);
        }
        cursor.close();

        return range;
    }


    /**
     * @param des
     * @return 账目的Id
     */
    public long saveItem(Item des) {
        // Upserts keyed on the local ID. When hasItem finds an undeleted row, that row is updated
        // and its ID returned; otherwise a row is inserted and the new ID is stored back in des.
        // Any exception is logged and 0 is returned, so 0 signals a failed insert.
        String table = "MitaTorItem";
        long success = 0L;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("globalId", des.getGlobalId());
            values.put("itemMoney", des.getItemMoney());
            values.put("itemType", des.getItemType());
            values.put("itemPic", des.getItemPic());
            values.put("localImage", des.getLocalImage());
            values.put("remark", des.getRemark());
            values.put("customDate", des.isCustomDate());
            values.put("itemTypeName", des.getItemTypeName());

            // A deleted row with this ID also fails hasItem, so des is inserted as a new row
            // rather than reviving the old one.
            if (hasItem(des.getID())) {
                // Any edit marks the row unsynced. The update branch never changes bookId,
                // bookLocalId or user_id; those are written only on insert.
                values.put("isSync", 0);

                // The date is moved only when oldClientCreateTime is set (not -1) and its day
                // differs from the new itemCreateYMD. An edit that keeps the same day leaves
                // itemCreate untouched, even if the time of day changed.
                if (des.getOldClientCreateTime() != -1 && !ObjectUtils.isEqual(DateUtils.formatDay(des.getOldClientCreateTime()), des.getItemCreateYMD())) {
                    values.put("itemCreate", des.getItemCreate());
                    values.put("itemCreateYMD", des.getItemCreateYMD());
                    values.put("customDate", true);
                }

                // The returned ID does not depend on how many rows update reports.
                success = des.getID();

                db.update(table, values, "ID=?", new String[]{String.valueOf(des.getID())});
            } else {
                values.put("bookId", des.getBookId());
                values.put("user_id", des.getUserId());
                values.put("bookLocalId", des.getBookLocalId());
                values.put("itemCreate", des.getItemCreate());

                // 记账日期不是今天时，标记为自定义日期
                String nowYMD = DateUtils.formatMillis(des.getItemCreate(), "yyyyMMdd");
                // nowYMD holds the item's day and oldCreateYmd holds today's. When they differ,
                // customDate is forced to true, overriding the value taken from des above.
                String oldCreateYmd = DateUtils.formatMillis(new Date().getTime(), "yyyyMMdd");
                if (!nowYMD.equals(oldCreateYmd)) {
                    values.put("customDate", true);
                }
                values.put("itemCreateYMD", des.getItemCreateYMD());
                values.put("serverCreate", des.getServerCreate());
                values.put("serverCreateYMD", des.getServerCreateYMD());

                // insertOrThrow raises on failure; the catch then returns 0, and des keeps its old
                // ID.
                success = db.insertOrThrow(table, null, values);
                des.setID(success);
            }
        } catch (Exception e) {
            Logger.log("新建账目失败");
        }

        return success;
    }

    /**
     * Looks up by local ID with no isDel filter, so soft-deleted rows are returned too. Returns
     * null when no row has that ID.
     */
    public Item getItem(long id) {
        Item book = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("MitaTorItem", null, "ID=?",
                new String[]{String.valueOf(id)}, null, null, null);
        if (cursor.moveToFirst()) {
            book = BillRepository.itemFromCursor(cursor);
        }
        cursor.close();

        return book;
    }

    /**
     * 是否已存在该id且未删除的账目
     *
     * @param id
     * @return
     */
    public boolean hasItem(long id) {
        // Deleted rows do not count, which is why saveItem inserts instead of updating for them.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(replacePlaceholders("SELECT 1 FROM :tb1 WHERE ID=? AND isDel=0", new String[]{"MitaTorItem"}),
                new String[]{String.valueOf(id)});
        boolean ret = false;
        if (cursor.moveToFirst()) {
            ret = true;
        }
        cursor.close();

        return ret;
    }

    /**
     * Matches on the server itemId, not the local ID, clears localImage and marks the row
     * unsynced. An id of 0 would match every row whose itemId is still 0.
     */
    public void updateItemPic(long id, String filePath) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String table = "MitaTorItem";
        db.execSQL(replacePlaceholders("UPDATE :tb1 SET isSync=0,itemPic=?,localImage='' WHERE itemId=?", new String[]{table}),
                new Object[]{filePath, id});
    }

    /**
     * 获取某个账本中金额在指定范围内的账目
     *
     * @param mIdStr
     * @param start
     * @param end
     * @return
     */
    public List<Item> getItemsByMoneyRange(long mIdStr, String start, String end) {
        // Both ends are inclusive, and start and end are bound as strings. mIdStr is matched
        // against bookLocalId. Newest first, 500 rows at most.
        List<Item> items = new ArrayList<>();
        Cursor cursor = dbHelper.getReadableDatabase().query("MitaTorItem", null,
                "bookLocalId=? AND user_id=?" +
                        " AND isDel=0 AND ?<=itemMoney AND itemMoney<=? ORDER BY itemCreate DESC LIMIT 500",
                new String[]{String.valueOf(mIdStr),
                        String.valueOf(UserSession.getInstance().getId2()),
                        start, end}, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                items.add(BillRepository.itemFromCursor(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return items;
    }

    /**
     * 删除某条账目
     *
     * @param _id
     * @return
     */
    public int deleteItem(long _id) {
        // Rows the server knows about, or that were synced, become soft deletes (isDel=1,
        // isSync=0) so the deletion can still be uploaded. An unsynced row with no server itemId
        // is removed outright. When no row has this ID, the update branch runs and returns 0.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Item item = getItem(_id);
        if (item == null || item.isSync() || item.getItemId() > 0) {
            ContentValues values = new ContentValues();
            values.put("isSync", 0);
            values.put("isDel", 1);
            return db.update("MitaTorItem", values, "ID=?", new String[]{String.valueOf(_id)});
        } else {
            return db.delete("MitaTorItem", "ID=?", new String[]{String.valueOf(_id)});
        }
    }

    /**
     * Returns the earliest and latest itemCreate of one type in a book, with the end made
     * exclusive by +1, as in getBookTimeSpan.
     */
    public Pair<Long, Long> getTypeTimeRange(long bookId, int type) {
        String table = "MitaTorItem";
        Cursor cursor = dbHelper.getReadableDatabase()
                .rawQuery(replacePlaceholders("SELECT MIN(itemCreate) AS earliest, MAX(itemCreate) AS latest FROM :tb1 WHERE bookLocalId=? AND itemType=? AND isDel=0", new String[]{table}),
                        new String[]{String.valueOf(bookId), String.valueOf(type)});
        Pair range = null;
        if (cursor.moveToFirst()) {
            long earliest = cursor.getLong(cursor.getColumnIndex("earliest"));
            long latest = cursor.getLong(cursor.getColumnIndex("latest"));
            range = new Pair<>(earliest, latest + 1);
        } else {
            range = new Pair<>(0l, 0l);
        }
        cursor.close();

        return range;
    }

    /**
     * Uses the same hand-built mapping as getBookItemsInRange, limited to one itemType and ordered
     * newest first.
     */
    public List<Item> getTypeItems(long bookId, int type, long start, long end) {
        List<Item> items = new ArrayList<>();
        String table = "MitaTorItem";
        Cursor cursor = dbHelper.getReadableDatabase()
                .rawQuery(replacePlaceholders("SELECT ID,itemId,globalId,bookId,itemMoney,itemType,itemPic,localImage,remark,customDate,itemCreate,itemTypeName,user_id FROM :tb1 WHERE bookLocalId=? AND isDel=0 AND itemType=? AND itemCreate>=? AND itemCreate <? ORDER BY itemCreate DESC", new String[]{table}),
                        new String[]{String.valueOf(bookId), String.valueOf(type), String.valueOf(start), String.valueOf(end)});
        while (cursor.moveToNext()) {
            Item item = new Item();
            item.setID(cursor.getLong(cursor.getColumnIndex("ID")));
            item.setItemId(cursor.getLong(cursor.getColumnIndex("itemId")));
            item.setGlobalId(cursor.getLong(cursor.getColumnIndex("globalId")));
            item.setBookId(cursor.getLong(cursor.getColumnIndex("bookId")));
            item.setItemMoney(cursor.getDouble(cursor.getColumnIndex("itemMoney")));
            item.setItemType(cursor.getInt(cursor.getColumnIndex("itemType")));
            item.setItemPic(cursor.getString(cursor.getColumnIndex("itemPic")));
            item.setLocalImage(cursor.getString(cursor.getColumnIndex("localImage")));
            item.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
            item.setCustomDate((cursor.getInt(cursor.getColumnIndex("customDate")) == 1));
            item.setItemCreate(cursor.getLong(cursor.getColumnIndex("itemCreate")));
            item.setItemTypeName(cursor.getString(cursor.getColumnIndex("itemTypeName")));
            item.setUserId(cursor.getLong(cursor.getColumnIndex("user_id")));
            items.add(item);
        }
        cursor.close();
        return items;
    }

    /**
     * Per-type form of getTopMonth: the yyyyMM with the highest sum for one itemType, the later
     * month on ties, and the current month as the fallback.
     */
    public String getTopMonthForType(long bookLocalId, int type, long start, long end) {
        String sql = "SELECT substr(itemCreateYMD,1,6) AS tm,sum(itemMoney) AS money FROM MitaTorItem WHERE bookLocalId=?" +
                " AND itemType=? AND isDel=0 AND itemCreate>=? AND itemCreate <? GROUP BY tm ORDER BY money DESC,tm DESC LIMIT 1";
        sql = replacePlaceholders(sql);
        Cursor cursor = dbHelper.getReadableDatabase()
                .rawQuery(sql, new String[]{String.valueOf(bookLocalId), String.valueOf(type), String.valueOf(start), String.valueOf(end)});
        String month = DateUtils.formatYearMonth(System.currentTimeMillis());
        if (cursor.moveToFirst()) {
            month = cursor.getString(cursor.getColumnIndex("tm"));
        }
        cursor.close();

        return month;
    }

    /**
     * Total for one type and period. An aggregate without GROUP BY returns one row even when
     * nothing matches.
     */
    public double getTypeSum(long bookLocalId, int type, long start, long end) {
        double ret = 0;
        String table = "MitaTorItem";
        Cursor cursor = dbHelper.getReadableDatabase()
                .rawQuery(replacePlaceholders("SELECT SUM(itemMoney) AS total FROM :tb1 WHERE bookLocalId=? AND itemType=? AND isDel=0 AND itemCreate>=? AND itemCreate<?", new String[]{table}),
                        new String[]{String.valueOf(bookLocalId), String.valueOf(type), String.valueOf(start), String.valueOf(end)});
        if (cursor.moveToFirst()) {
            ret = cursor.getDouble(cursor.getColumnIndex("total"));
        }
        cursor.close();
        return ret;
    }

    /**
     * Works in two steps. First it sums expense amounts per itemType, sorted by total in the
     * requested direction; then it loads the session user's category_level_1 row for each type.
     * The order from the first query is kept, and types with no category row for the user are left
     * out, so the result can be shorter than the list of types.
     */
    public List<Pair<CategoryLevel1Bean, Double>> getCategoryRanking(long bookId, long start, long end, boolean ascending) {
        List<Pair<CategoryLevel1Bean, Double>> result = new ArrayList<>();

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String table = "MitaTorItem";
        String ctable = "category_level_1";

        List<Pair<Integer, Double>> tempResult = new ArrayList<>();
        Cursor cursor = db.rawQuery(replacePlaceholders("SELECT itemType, SUM(itemMoney) " +
                        "AS total FROM :tb1 WHERE bookLocalId=? AND isDel=0 AND itemType>0 AND itemCreate>=? AND itemCreate<? GROUP BY itemType ORDER BY total " +
                        (ascending ? "ASC" : "DESC")
                , new String[]{table}), new String[]{String.valueOf(bookId), String.valueOf(start), String.valueOf(end)});
        if (cursor.moveToFirst()) {
            do {
                int type = cursor.getInt(cursor.getColumnIndex("itemType"));
                double money = cursor.getDouble(cursor.getColumnIndex("total"));
                tempResult.add(new Pair<>(type, money));
            } while (cursor.moveToNext());
        }
        cursor.close();

        for (Pair<Integer, Double> pair : tempResult) {
            int type = pair.first;
            // Runs one query per type, so n expense types cost n+1 queries in total.
            cursor = db.rawQuery(replacePlaceholders("SELECT * FROM :tb1 WHERE user_id=? AND typeValue=?",
                    new String[]{ctable}), new String[]{String.valueOf(UserSession.getInstance().getId2()), String.valueOf(type)});
            if (cursor.moveToFirst()) {
                CategoryLevel1Bean catBean = CategoryLevel1Bean.valueOf(cursor);
                result.add(new Pair<>(catBean, pair.second));
            }
            cursor.close();
        }
        return result;
    }

    /**
     * month is 1-based: month 3 sets Calendar month index 2, so the range runs from local midnight
     * on the 1st of that month up to, but not including, the 1st of the next. Synchronized on this
     * instance. Uses the same join and naming rule as getCategoryStats, with the sign test chosen
     * by isIncome and the user taken from UserSession.
     */
    public synchronized List<DbCategoryData> getMonthCategoryStats(long bookLocalId, int year, int month, boolean isIncome) {
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.set(year, month - 1,
                1,
                0, 0, 0);
        // Calendar.set leaves the milliseconds from getInstance in place; clearing them gives an
        // exact month start.
        startCalendar.set(Calendar.MILLISECOND, 0);
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTimeInMillis(startCalendar.getTimeInMillis());
        // add rolls the year over, so for month 12 the range ends at January of the next year.
        endCalendar.add(Calendar.MONTH, 1);
        String table = "MitaTorItem";
        String tableCategory = "category_level_1";
        String sql = isIncome
                ? "SELECT COUNT(1) as itemCount, a.itemType as itemType, a.itemTypeName as itemTypeName1, b.typeName as itemTypeName2,b.typeAlias as typeAlias,sum(a.itemMoney) as money FROM :tb1 as a,:tb2 as b  WHERE a.bookLocalId=? AND a.isDel=0 AND a.itemCreate>=? AND a.itemCreate<? AND a.itemType<=0 AND b.typeValue=a.itemType AND b.user_id=?" +
                " GROUP BY itemType ORDER BY money DESC"
                : "SELECT COUNT(1) as itemCount, a.itemType as itemType, a.itemTypeName as itemTypeName1, b.typeName as itemTypeName2,b.typeAlias as typeAlias,sum(a.itemMoney) as money FROM :tb1 as a,:tb2 as b  WHERE a.bookLocalId=? AND a.isDel=0 AND a.itemCreate>=? AND a.itemCreate<? AND a.itemType>0 AND b.typeValue=a.itemType AND b.user_id=?" +
                " GROUP BY itemType ORDER BY money DESC";
        sql = replacePlaceholders(sql, new String[]{table, tableCategory});
        Cursor cursor = dbHelper.getReadableDatabase()
                .rawQuery(sql,
                        new String[]{String.valueOf(bookLocalId),
                                String.valueOf(startCalendar.getTimeInMillis()),
                                String.valueOf(endCalendar.getTimeInMillis()),
                                String.valueOf(UserSession.getInstance().getId2()),
                        });
        List<DbCategoryData> stats = new ArrayList<>();
        while (cursor.moveToNext()) {
            String typeNameTemp = cursor.getString(cursor.getColumnIndex("itemTypeName1"));
            String typeName2 = cursor.getString(cursor.getColumnIndex("itemTypeName2"));
            String typeAlias = cursor.getString(cursor.getColumnIndex("typeAlias"));
            if (typeName2.equals("自定义")) {
                typeNameTemp = TextUtils.isEmpty(typeAlias) ? typeNameTemp : typeAlias;
            } else {
                typeNameTemp = typeName2;
            }
            String typeName = typeNameTemp;
            DbCategoryData data = new DbCategoryData(cursor.getInt(cursor.getColumnIndex("itemType")),
                    typeName, cursor.getDouble(cursor.getColumnIndex("money")), cursor.getInt(cursor.getColumnIndex("itemCount")));
            stats.add(data);
        }
        cursor.close();


        return stats;
    }

    /**
     * Both lists are indexed by day of month (index 0 is day 1) and sized by getDailySums for the
     * same month, so they line up. Each triple carries the day's time from CleanerCalendar.getDay.
     */
    public List<Triple<Long, Double, Double>> getDailyIncomeExpense(int year, int month) {
        List<Double> incomes = getDailySums(year, month, true);
        List<Double> expenses = getDailySums(year, month, false);
        List<Triple<Long, Double, Double>> result = new ArrayList<>();
        for (int i = 0; i < incomes.size(); i++) {
            double income = incomes.get(i);
            double expense = expenses.get(i);
            result.add(new Triple<Long, Double, Double>(CleanerCalendar.getDay(year, month, i + 1).getTimeInMillis(), income, expense));
        }

        return result;
    }

    /**
     * Returns one sum per day of the month for the current book, with 0 for days that have no
     * rows. The bounds come from TimeRange.getMonth; SQL groups by the full itemCreateYMD, and
     * each group's day becomes an array index.
     */
    public List<Double> getDailySums(int year, int month, boolean isIncome) {
        long bookId = BookManager.getInstance().getCurrentBookId();

        Pair pair = TimeRange.getMonth(year, month);
        String[] params = {String.valueOf(bookId), String.valueOf(pair.first),
                String.valueOf(pair.second)};

        // Index 0 is the day's sum and index 1 the YMD string, both read by position below.
        Cursor cursor = dbHelper.getReadableDatabase().query("MitaTorItem",
                new String[]{"sum(itemMoney) dayXcome",
                        "itemCreateYMD"},
                String.format("bookLocalId=? AND isDel=0 AND itemCreate>=? AND itemCreate<? AND itemType%s0", isIncome ? "<=" : ">"),
                params, "itemCreateYMD", null, "itemCreateYMD ASC");
        Calendar tempCal = CleanerCalendar.getMonth(year, month);
        // The array length is the month's day count, so every day has a slot, e.g. 29 for February
        // in a leap year.
        double[] results = new double[tempCal.getActualMaximum(Calendar.DAY_OF_MONTH)];
        if (cursor.moveToFirst()) {
            do {
                double daySum = cursor.getDouble(0);
                String ymd = cursor.getString(1);
                if (!TextUtils.isEmpty(ymd) && ymd.length() == 8) {
                    // Takes the day from the last two characters of yyyyMMdd and skips a leading
                    // zero: a YMD ending in 05 gives "5" and index 4, one ending in 15 gives "15"
                    // and index 14.
                    int pos = (ymd.charAt(6) == '0') ? 7 : 6;
                    ymd = ymd.substring(pos, 8);
                    // A value that fails to parse, or a day beyond the array, is caught and
                    // printed, and that row is skipped.
                    try {
                        int dayIndex = Integer.valueOf(ymd) - 1;
                        results[dayIndex] = daySum;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } while (cursor.moveToNext());
        }
        cursor.close();

        return Transformer.doubles2DoubleList(results);
    }

    /**
     * Lists (bookLocalId, server bookId) pairs for the user's books that already have a server id
     * while some of their items still carry bookId 0. :tb1 is the book table (alias b) and :tb2
     * the item table (alias i), and grouping by bookLocalId gives one pair per book. Each pair has
     * the shape of updateBookId's arguments.
     */
    public List<Pair<Long, Long>> getBookIdPairs(long userId) {
        List<Pair<Long, Long>> result = new ArrayList<>();

        String bookTable = "MitaTor";
        String table = "MitaTorItem";
        String sql = replacePlaceholders("SELECT bookLocalId,b.bookId AS bookId FROM :tb1 AS b,:tb2 AS i WHERE i.user_id=? AND b.user_id=?" +
                " AND i.bookId=0 AND b.bookId>0" +
                " AND i.bookLocalId=b.ID GROUP BY bookLocalId", new String[]{bookTable, table});

        // userId is bound twice, once for each table's user_id.
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(sql,
                new String[]{String.valueOf(userId), String.valueOf(userId)});
        if (cursor.moveToFirst()) {
            do {
                long bookLocalId = cursor.getLong(cursor.getColumnIndex("bookLocalId"));
                long bookId = cursor.getLong(cursor.getColumnIndex("bookId"));
                Pair<Long, Long> pair = new Pair<>(bookLocalId, bookId);
                result.add(pair);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return result;
    }

    /**
     * Returns all rows with isSync=1 for the user, deleted rows included, with no ordering.
     */
    public List<Item> getSyncedItems(long userId) {
        Cursor cursor = dbHelper.getReadableDatabase().query("MitaTorItem", null, "user_id=? AND isSync=1", new String[]{String.valueOf(userId)}, null, null, null);
        List<Item> items = new ArrayList<>();
        while (cursor.moveToNext()) {
            Item item = BillRepository.itemFromCursor(cursor);
            items.add(item);
        }
        cursor.close();

        return items;
    }

    /**
     * Counts the distinct serverCreateYMD values for the session user, including deleted rows.
     */
    public int getDayCount() {
        String table = "MitaTorItem";
        Cursor cursor = dbHelper.getReadableDatabase()
                .rawQuery(replacePlaceholders("SELECT COUNT(DISTINCT serverCreateYMD) FROM :tb1 WHERE user_id=?", new String[]{table}),
                        new String[]{String.valueOf(UserSession.getInstance().getId2())});
        int count = 0;
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();

        return count;
    }

    /**
     * Income total over every book (bookLocalId > 0) of the session user. Synchronized on the
     * instance like getTotalExpense, and reads the sum at column index 0.
     */
    public synchronized double getTotalIncome() {
        String table = "MitaTorItem";
        Cursor cursor = dbHelper.getReadableDatabase()
                .rawQuery(replacePlaceholders("SELECT SUM(itemMoney) total FROM :tb1 WHERE bookLocalId>0 AND itemType<=0 AND user_id=? AND isDel=0", new String[]{table}),
                        new String[]{String.valueOf(UserSession.getInstance().getId2())});
        double amount = 0d;
        if (cursor.moveToFirst()) {
            amount = cursor.getDouble(0);
        }
        cursor.close();

        return amount;
    }

    /**
     * Expense counterpart of getTotalIncome, using itemType > 0.
     */
    public synchronized double getTotalExpense() {
        String table = "MitaTorItem";
        Cursor cursor = dbHelper.getReadableDatabase()
                .rawQuery(replacePlaceholders("SELECT SUM(itemMoney) total FROM :tb1 WHERE bookLocalId>0 AND itemType>0 AND user_id=? AND isDel=0", new String[]{table}),
                        new String[]{String.valueOf(UserSession.getInstance().getId2())});
        double amount = 0d;
        if (cursor.moveToFirst()) {
            amount = cursor.getDouble(0);
        }
        cursor.close();

        return amount;
    }

    /**
     * Because itemType is fixed, GROUP BY yields at most one row. With no matching rows the cursor
     * is empty and 0 is returned, whereas getTypeSum always gets a row back.
     */
    public double getTypeMoneySum(long bookLocalId, int type, long start, long end) {
        String table = "MitaTorItem";
        Cursor cursor = dbHelper.getReadableDatabase()
                .rawQuery(replacePlaceholders("SELECT SUM(itemMoney) AS money FROM :tb1 WHERE bookLocalId=? AND isDel=0 AND itemType=? AND itemCreate>=? AND itemCreate<? GROUP BY itemType", new String[]{table}),
                        new String[]{String.valueOf(bookLocalId), String.valueOf(type), String.valueOf(start), String.valueOf(end)});
        double total = 0;
        if (cursor.moveToFirst()) {
            total = cursor.getDouble(cursor.getColumnIndex("money"));
        }
        cursor.close();
        return total;
    }


}
