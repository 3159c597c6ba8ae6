/*
 * Sits between callers and the local SQLite store for books (table MitaTor), bill items
 * (MitaTorItem), per-category budgets (book_category_budget) and first-level categories. Most
 * reads and sums go to BillItemDao, BookDao or CategoryLevel1Dao, and the rest run as direct
 * queries through BillsDbHelper. Many methods look up the current book through BookManager and the
 * user through UserSession, so their results follow whatever book and user are active when they
 * are called. Sync state lives in the isSync and globalId columns: saveBooks and saveItems write
 * server data, removeStaleBooks and removeStaleItems drop rows the server no longer lists,
 * applyBookResponses and applyItemResponses record upload acknowledgements, and getUnsyncedBooks
 * and getUnsyncedItems collect rows still to send. Category order is kept as a pipe-joined string
 * in UserSession, written by saveCategoryOrder and read back by getOrderedCategories and
 * getSortedCategories.
 */
package app.content;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.lanbelio.collection.CollectionUtils;
import com.lanbelio.collection.Triple;
import com.lanbelio.datetime.CleanerCalendar;
import com.lanbelio.lang.Transformer;
import com.aldator.timiclient.TimiApplication;
import com.aldator.timiclient.domain.Book;
import com.aldator.timiclient.domain.CategoryData;
import com.aldator.timiclient.domain.Item;
import com.aldator.timiclient.model.BookCategoryBudget;
import com.aldator.timiclient.model.CategoryLevel1Bean;
import com.aldator.timiclient.model.DbCategoryData;
import com.aldator.timiclient.network.model.RequestBook;
import com.aldator.timiclient.network.model.RequestItem;
import com.aldator.timiclient.network.model.RequestItemType;
import com.aldator.timiclient.network.model.RequestUploadImage;
import com.aldator.timiclient.network.model.ResponseBook;
import com.aldator.timiclient.network.model.ResponseItem;
import com.aldator.timiclient.utils.CommonUtils;

import app.common.stats.EventReporter;
import app.ads.BookManager;
import app.ads.UserSession;
import app.analytics.CategoryCache;
import app.analytics.SensorsTracker;
import app.mitator.db.BillsDbHelper;
import app.bills.item.BillItemDao;
import app.bills.item.BookDao;
import app.bills.item.CategoryLevel1Dao;
import app.category.sync.CategorySyncUtils;
import app.common.DateUtils;
import app.id.TimeIdGenerator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class BillRepository {
    /**
     * Published only after both stores are set, and volatile, so a thread that sees a non-null
     * instance also sees its itemStore and bookStore.
     */
    public static volatile BillRepository instance;

    /**
     * Double-checked locking: the unsynchronized null test skips the lock once the instance
     * exists, and the second test inside the lock stops two racing threads from both building one.
     */
    public static BillRepository getInstance() {
        if (instance == null) {
            synchronized (BillRepository.class) {
                if (instance == null) {
                    // The stores are set on a local object before it is assigned to the shared
                    // field, so no other thread can observe a repository whose stores are still
                    // null.
                    BillRepository repository = new BillRepository();
                    repository.itemStore = BillItemDao.getInstance();
                    repository.bookStore = BookDao.getInstance();
                    instance = repository;
                }
            }
        }
        return instance;
    }

    /**
     * Assigned once in getInstance; most item queries and sums in this class go through it.
     */
    public BillItemDao itemStore;
    public BookDao bookStore;

    /**
     * True only when both the book store and the item store report that all their rows are synced.
     */
    public boolean hasLocalData() {
        return bookStore.isAllSynced() && itemStore.isAllSynced();
    }

    /**
     * Delegates entirely to the item store's guest-item check; the book store is not consulted.
     */
    public boolean hasPendingChanges() {
        return itemStore.hasGuestItems();
    }

    /**
     * Returns the book's budget value as stored by the book DAO, not a sum of its items.
     */
    public double getBookTotal(long bookId) {
        return bookStore.getBudget(bookId);
    }

    /**
     * Returns the book's budgetTimeDay value from the book DAO; no item rows are counted here.
     */
    public int countBookItems(long bookId) {
        return bookStore.getBudgetTimeDay(bookId);
    }

    /**
     * Only triggers a sync of the default categories; no cache owned by this class is touched.
     */
    public void clearCache() {
        CategorySyncUtils.syncDefaultCategories();
    }

    public boolean setCategoryFlag(long userId, boolean isOutlay) {
        return CategoryLevel1Dao.getInstance().hasCustomCategories(userId, isOutlay);
    }

    public CategoryLevel1Bean getDefaultCategory(boolean expense) {
        return CategoryLevel1Dao.getInstance().findDefault(expense);
    }

    /**
     * Delegates to the item store's income sum for the book between the two times.
     */
    public double sumByRange(long bookId, long startTime, long endTime) {
        return itemStore.getIncomeSum(bookId, startTime, endTime);
    }

    /**
     * Each pair from the item store is unpacked as (first, second) and passed in that order to
     * updateBookId; the raw Pair type forces the Long casts, which throw if the DAO ever puts
     * other types in the pair.
     */
    public void updateSyncPairs(long userId) {
        for (Pair bookIdPair : itemStore.getBookIdPairs(userId)) {
            Long serverBookId = (Long) bookIdPair.first;
            Long localBookId = (Long) bookIdPair.second;
            itemStore.updateBookId(serverBookId, localBookId);
        }
    }

    /**
     * The first argument passed to the DAO is UserSession's update time, not a book id; the range
     * bounds follow it.
     */
    public double sumExpenseByType(int itemType, long startTime, long endTime) {
        return itemStore.getTypeMoneySum(UserSession.getInstance().getUpdateTime(),itemType, startTime, endTime);
    }

    public List<Triple<Long, Double, Double>> getDailyIncomeExpense(int from, int to) {
        return itemStore.getDailyIncomeExpense(from, to);
    }

    /**
     * After the book row changes, observers of the bookListChanged key are notified so book lists
     * can reload.
     */
    public void updateBook(long bookId, String itemPic, String bookName, String budget, String type) {
        bookStore.updateBookInfo(bookId, itemPic, bookName, budget, type);
        notifyChange("bookListChanged");
    }

    /**
     * Removes only the budget row matching both the book's local id and the category value; other
     * categories of the same book stay.
     */
    public void deleteBudget(long bookId, int categoryValue) {
        BillsDbHelper dbHelper = BillsDbHelper.getInstance(TimiApplication.appContext);
        dbHelper.getWritableDatabase().delete("book_category_budget", "book_local_id=? AND category_type_value=?", new String[]{String.valueOf(bookId), String.valueOf(categoryValue)});
    }

    /**
     * Writes the day only; the value is not range-checked here, unlike resetInvalidBudgetDays,
     * which forces values outside 1 to 28 back to 1.
     */
    public void setBudgetTimeDay(long bookId, int budgetTimeDay) {
        bookStore.updateBudgetTimeDay(bookId, budgetTimeDay);
    }

    /**
     * Uses the current book from BookManager, so the result changes when the user switches books.
     */
    public List<Item> getItemsByType(int itemType, long startTime, long endTime) {
        long bookId = BookManager.getInstance().getCurrentBookId();
        return itemStore.getTypeItems(bookId, itemType, startTime, endTime);
    }

    /**
     * All existing budget rows of the book are deleted first, so the given list fully replaces
     * them; an empty list leaves the book with no category budgets.
     */
    public void replaceBudgets(long bookId, List<BookCategoryBudget> budgets) {
        BillsDbHelper dbHelper = BillsDbHelper.getInstance(TimiApplication.appContext);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("book_category_budget", "book_local_id=?", new String[]{String.valueOf(bookId)});
        for (BookCategoryBudget budget : budgets) {
            db.insert("book_category_budget", null, budget.toContentValues());
        }
    }

    /**
     * Builds one display entry per row of the DAO's income category stats, joining each row with
     * its cached category for icon, colour and type value while keeping the row's own name, money
     * and count.
     */
    public List<CategoryData> buildCategoryData(long bookId, long start, long end) {
        long userId  = UserSession.getInstance().getUserId();
        List<DbCategoryData> list = itemStore.getIncomeCategoryStats(userId, bookId, start, end);
        List<CategoryData> result = new ArrayList<>();
        for(DbCategoryData dbData:list) {
            CategoryData cData = new CategoryData();
            CategoryLevel1Bean categoryLevel1Bean = CategoryCache.getInstance().getCategory(dbData.itemType);
            // Icon and type value come from the cached category, but the title comes from the
            // stats row, so a renamed category can show its stored item type name.
            cData.icoResId = CommonUtils.getTypeBigDrawableId(categoryLevel1Bean.typeValue);
            cData.title = dbData.itemTypeName;
            // Color.parseColor throws IllegalArgumentException if the cached typeColor is not a
            // valid colour string such as #RRGGBB.
            cData.color = Color.parseColor(categoryLevel1Bean.typeColor);
            cData.num = dbData.money;
            cData.typeValue = categoryLevel1Bean.typeValue;
            cData.itemCount = dbData.itemCount;
            result.add(cData);
        }
        return result;
    }

    public List<Item> getItemsByBookRange(long bookId, long minTime, long maxTime) {
        return itemStore.getExpenseItemsBetween(bookId, minTime, maxTime);
    }

    /**
     * Same as sumByRange, with the book taken from BookManager at call time.
     */
    public double sumCurrentBook(long start, long end) {
        return sumByRange(BookManager.getInstance().getCurrentBookId(), start, end);
    }

    public List<CategoryLevel1Bean> getCategoryList(long userId, boolean showUpdate) {
        return CategoryLevel1Dao.getInstance().listCustomCategories(userId, showUpdate);
    }

    /**
     * Despite the parameter name, id is matched against user_id; the query returns at most a
     * presence flag, true when any row matches.
     */
    public boolean hasItem(long id, long itemId) {
        BillsDbHelper dbHelper = BillsDbHelper.getInstance(TimiApplication.appContext);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Table names cannot be bound as ? parameters, so the :tb1 placeholder is filled in by
        // fillTableName while the user and global ids are still bound.
        String sql = "SELECT 1 FROM :tb1 WHERE user_id=? AND globalId=?";
        sql = fillTableName(sql, "MitaTorItem");
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(id), String.valueOf(itemId)});
        // moveToFirst is true exactly when the query produced a row, which is all this existence
        // check needs.
        boolean result = cursor.moveToFirst();
        cursor.close();
        return result;
    }

    /**
     * Deletes the user's synced books whose positive global id is missing from the server
     * response. Example: synced books 11, 12 and 13 with a response listing 11 and 13 leave {12},
     * which is passed to deleteByGlobalIds.
     */
    public void removeStaleBooks(long userId, List<ResponseBook> responseBooks) {
        List<Book> books = BookDao.getInstance().getSyncedBooks(userId);
        // With no synced books there is nothing to compare, so the DAO delete is skipped entirely.
        if (books.size() == 0) {
            return;
        }
        Set<Long> toDelete = new HashSet<>();
        for (Book book : books) {
            // Rows without a positive global id have never been assigned a server identity and are
            // never put in the delete set.
            if (book.getGlobalId() <= 0) {
                continue;
            }
            toDelete.add(book.getGlobalId());
        }
        // An empty response removes nothing from the set, so every synced book with a positive
        // global id is handed to the delete.
        for (ResponseBook responseBook : responseBooks) {
            long globalId = responseBook.globalId;
            toDelete.remove(globalId);
        }
        BookDao.getInstance().deleteByGlobalIds(toDelete, userId);
    }

    /**
     * The global id is derived from the user id and the book's creation time before insert; the
     * return value is whatever insertBook returns, which createBooksForLostItems treats as a new
     * local id when positive.
     */
    public long createBook(Book book) {
        long userId = UserSession.getInstance().getUserId();
        book.setGlobalId(TimeIdGenerator.generate(userId, book.getBookCreate()));
        return bookStore.insertBook(book);
    }

    /**
     * Writes each server book inside one transaction: a row already present for this user and
     * global id is updated, otherwise a new row is inserted, and in both cases it is marked
     * synced.
     */
    public void saveBooks(long userId, List<ResponseBook> responseBooks) {
        // An empty or null response returns before the database is opened, leaving local rows
        // untouched.
        if (CollectionUtils.isEmpty(responseBooks)) {
            return;
        }
        BillsDbHelper dbHelper = BillsDbHelper.getInstance(TimiApplication.appContext);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (ResponseBook responseBook : responseBooks) {
                Book book = Book.parse(responseBook);
                ContentValues cv = new ContentValues();
                cv.put("globalId", book.getGlobalId());
                cv.put("bookId", book.getBookId());
                cv.put("bookName", book.getBookName());
                cv.put("bookType", book.getBookType());
                cv.put("bookCreate", book.getBookCreate());
                cv.put("user_id", userId);
                cv.put("isSync", 1);
                cv.put("isDel", book.isDel());
                cv.put("budget", book.getBudget());
                // Image and cover are only put when non-empty, so an update from a response
                // without them keeps the locally stored values.
                if (!TextUtils.isEmpty(book.getBookImage())) {
                    cv.put("bookImage", book.getBookImage());
                }
                cv.put("budgetTimeDay", book.getBudgetTimeDay());
                cv.put("isBudgetAlert", book.getIsBudgetAlert());
                cv.put("itemCount", book.getItemCount());
                cv.put("currency", book.getCurrency());
                cv.put("exchange_rate", book.getExchangeRate());
                if (!TextUtils.isEmpty(book.getBookCover())) {
                    cv.put("bookCover", book.getBookCover());
                }
                cv.put("server_update_time", book.getServerUpdateTime());
                // hasBook looks for the row with the same user and global id before choosing
                // update or insert.
                if (hasBook(userId, book.getGlobalId())) {
                    // The isSync!=0 condition leaves rows with pending local edits untouched;
                    // since hasBook found the row, no insert follows either, so the server copy is
                    // dropped for that book until the local change is synced.
                    db.update("MitaTor", cv, "user_id=? AND globalId=? AND isSync!=0", new String[]{String.valueOf(userId), String.valueOf(book.getGlobalId())});
                } else {
                    // The second argument is SQLite's nullColumnHack, used only when the
                    // ContentValues would otherwise be empty.
                    db.insert("MitaTor", "globalId", cv);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // An exception ends the loop and the transaction is rolled back, so rows written
            // before the failure are not committed.
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Same write pattern as saveBooks for items: one transaction, update the existing row for this
     * user and global id unless it has unsynced edits, insert otherwise.
     */
    public void saveItems(long id, List<ResponseItem> responseItems) {
        if (CollectionUtils.isEmpty(responseItems)) {
            return;
        }
        BillsDbHelper dbHelper = BillsDbHelper.getInstance(TimiApplication.appContext);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Log.i("RRRR", "beginTransaction");
        db.beginTransaction();
        try {
            for (ResponseItem responseItem : responseItems) {
                Item item = Item.parse(responseItem);
                ContentValues cv = new ContentValues();
                cv.put("itemId", item.getItemId());
                cv.put("globalId", item.getGlobalId());
                cv.put("itemType", item.getItemType());
                cv.put("itemMoney", item.getItemMoney());
                // An empty picture in the response does not clear a picture already stored on the
                // row.
                if (!TextUtils.isEmpty(item.getItemPic())) {
                    cv.put("itemPic", item.getItemPic());
                }
                cv.put("bookId", item.getBookId());
                cv.put("user_id", id);
                cv.put("customDate", item.isCustomDate());
                cv.put("itemTypeName", item.getItemTypeName());
                cv.put("itemCreate", item.getItemCreate());
                cv.put("isSync", 1);
                cv.put("isDel", item.isDel());
                cv.put("remark", item.getRemark());
                cv.put("itemCreateYMD", item.getItemCreateYMD());
                cv.put("server_update_time", item.getServerUpdateTime());
                // The server book id is translated to this device's local book id; with no
                // positive book id the bookLocalId column is not set by this write.
                if (responseItem.bookId > 0) {
                    cv.put("bookLocalId", getBookLocalIdByGlobal(responseItem.bookId));
                }
                // Checks existence by user id and global id; a match with isSync=0 makes the
                // update affect no rows.
                if (hasItem(id, item.getGlobalId())) {
                    db.update("MitaTorItem", cv, "user_id=? AND globalId=? AND isSync!=0", new String[]{String.valueOf(id), String.valueOf(item.getGlobalId())});
                } else {
                    // Server creation fields are written only when inserting, so updates from
                    // later responses never change them.
                    cv.put("serverCreate", item.getServerCreate());
                    cv.put("serverCreateYMD", item.getServerCreateYMD());
                    db.insert("MitaTorItem", "globalId", cv);
                }
            }
            // Reached only when every item was written; any exception skips it and endTransaction
            // rolls back the whole batch.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.i("RRRR", "endTransaction-Exception");
            e.printStackTrace();
        } finally {
            db.endTransaction();
            Log.i("RRRR", "endTransaction");
        }
    }

    public CategoryLevel1Bean getCategoryByType(int itemType) {
        return CategoryLevel1Dao.getInstance().findByType(itemType);
    }

    /**
     * Same as buildCategoryData with the book taken from BookManager at call time.
     */
    public List<CategoryData> getCategoryDataForCurrentBook(long start, long end) {
        long bookId = BookManager.getInstance().getCurrentBookId();
        return buildCategoryData(bookId,start, end);
    }

    /**
     * Delegates to the DAO's per-type sum for the given book and time range.
     */
    public double sumMoney(long bookId, int itemType, long minTime, long maxTime) {
        return itemStore.getTypeSum(bookId, itemType, minTime, maxTime);
    }

    public double sumMoneyForCurrentBook(int itemType, long minTime, long maxTime) {
        long bookId = BookManager.getInstance().getCurrentBookId();
        return itemStore.getTypeSum(bookId, itemType, minTime, maxTime);
    }

    public List<Item> getItemsInPeriod(long start, long end) {
        return itemStore.getUserItemsBetween(start, end);
    }

    /**
     * Like buildCategoryData but uses the current book and the DAO's general category stats query
     * instead of the income-only one.
     */
    public List<CategoryData> getCategoryDataByRange(long start, long lastMonth) {
        List<CategoryData> list = new ArrayList<>();
        long bookId = BookManager.getInstance().getCurrentBookId();
        long userId = UserSession.getInstance().getUserId();
        List<DbCategoryData> stats = itemStore.getCategoryStats(userId, bookId, start, lastMonth);
        CategoryData categoryData;
        for (DbCategoryData stat : stats) {
            categoryData = new CategoryData();
            // Each stats row needs a matching cached category; its fields are read without a null
            // check.
            CategoryLevel1Bean categoryLevel1Bean = CategoryCache.getInstance().getCategory(stat.itemType);
            categoryData.icoResId = CommonUtils.getTypeBigDrawableId(categoryLevel1Bean.typeValue);
            categoryData.title = stat.itemTypeName;
            categoryData.color = Color.parseColor(categoryLevel1Bean.typeColor);
            categoryData.num = stat.money;
            categoryData.typeValue = categoryLevel1Bean.typeValue;
            categoryData.itemCount = stat.itemCount;
            list.add(categoryData);
        }
        return list;
    }

    /**
     * Returns whatever item the DAO picks as the largest of the given type in the current book and
     * range.
     */
    public Item getItemByType(int itemType, long startTime, long endTime) {
        long bookId = BookManager.getInstance().getCurrentBookId();
        return itemStore.getLargestTypeItem(bookId, itemType, startTime, endTime);
    }

    /**
     * Returns the local ID of the book the DAO reports as first, or 0 when there is no book.
     */
    public long getCurrentBookDbId() {
        Book first = BookDao.getInstance().getFirstBook();
        if (first != null) {
            return first.getId();
        }
        return 0;
    }

    /**
     * The DAO returns a yyyyMM string; Calendar.MONTH is zero-based, so one is added. Example: a
     * string for March parses to month index 2 and the pair's second value is 3.
     */
    public Pair<Integer, Integer> getItemMonthYearPair(int itemType, long minTime, long maxTime) {
        long bookId = BookManager.getInstance().getCurrentBookId();
        String timeString = itemStore.getTopMonthForType(
                bookId, itemType, minTime, maxTime
        );
        Calendar calendar = DateUtils.parseCalendar(timeString, "yyyyMM");
        return new Pair<>(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
    }

    /**
     * Mirrors removeStaleBooks for items: synced items with a positive global id that the response
     * does not list are deleted.
     */
    public void removeStaleItems(long userId, List<ResponseItem> responseItems) {
        List<Item> items = BillItemDao.getInstance().getSyncedItems(userId);
        // No synced items means no comparison and no delete call.
        if (items.size() == 0) {
            return;
        }
        Set<Long> toDelete = new HashSet<>();
        for (Item item : items) {
            if (item.getGlobalId() <= 0) {
                continue;
            }
            toDelete.add(item.getGlobalId());
        }
        for (ResponseItem responseItem : responseItems) {
            long globalId = responseItem.globalId;
            toDelete.remove(globalId);
        }
        BillItemDao.getInstance().deleteSyncedByGlobalIds(toDelete, userId);
    }

    public boolean isBookLocal(long id) {
        return BookDao.getInstance().existsById(id);
    }

    /**
     * Returns the DAO's time range for the given type in the current book as an untyped Pair.
     */
    public Pair getPeriodPair(int itemType) {
        long bookId = BookManager.getInstance().getCurrentBookId();
        return itemStore.getTypeTimeRange(bookId, itemType);
    }

    /**
     * Time bounds of the current book's items; a non-zero end is moved one past the last value.
     */
    public Pair<Long, Long> getCurrentTimeBounds() {
        long bookId = BookManager.getInstance().getCurrentBookId();
        Pair bounds = itemStore.getBookTimeRange(bookId);
        // The casts require the DAO to return Long values in both slots; a zero end is kept as 0
        // so an empty range stays (start, 0).
        return new Pair<>((Long) bounds.first,
                ((Long) bounds.second).longValue() != 0L ? 1L + ((Long) bounds.second).longValue() : 0L);
    }

    public List<Item> getIncomeItems(long bookId, long minTime, long maxTime) {
        return itemStore.getIncomeItemsBetween(bookId, minTime, maxTime);
    }

    /**
     * Records the server's acknowledgement of uploaded items: each response with a non-zero global
     * id gets its server itemId and is marked synced. The row is found through the global id of
     * the request item the response refers to.
     */
    public void applyItemResponses(long userId, List<ResponseItem> responseItems) {
        List<Pair<Long, ContentValues>> list = new ArrayList<>();
        for (int i = 0; i < responseItems.size(); i++){
            ResponseItem responseItem = responseItems.get(i);
            RequestItem item = responseItem.requestItem;
            ContentValues values = new ContentValues();
            // Responses with a global id of 0 produce no update, so those rows keep isSync=0 and
            // are sent again by getUnsyncedItems.
            if (responseItem.globalId != 0) {
                values.put("itemId", responseItem.itemId);
                values.put("isSync", 1);
                list.add(new Pair<>(item.globalId, values));
            }
        }

        BillsDbHelper dbHelper = BillsDbHelper.getInstance(TimiApplication.appContext);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Pair<Long, ContentValues> p : list) {
                long globalId = p.first;
                // Rows are matched by globalId alone, without a user filter.
                db.update("MitaTorItem", p.second, "globalId=?", new String[]{String.valueOf(globalId)});
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }

    /**
     * Delegates the whole bean to the category DAO's update.
     */
    public void saveCategory(CategoryLevel1Bean categoryLevel1Bean) {
        CategoryLevel1Dao.getInstance().updateBean(categoryLevel1Bean);
    }

    /**
     * Same mapping as getCategoryDataByRange but fed by the DAO's non-zero category stats query
     * for the current book and user.
     */
    public List<CategoryData> getCategoryDataAlt(long start, long ninth) {
        List<CategoryData> list = new ArrayList<>();
        long bookId = BookManager.getInstance().getCurrentBookId();
        long userId = UserSession.getInstance().getUserId();
        List<DbCategoryData> stats = itemStore.getCategoryStatsNonZero(userId, bookId, start, ninth);
        CategoryData categoryData;
        for (DbCategoryData stat : stats) {
            categoryData = new CategoryData();
            CategoryLevel1Bean categoryLevel1Bean = CategoryCache.getInstance().getCategory(stat.itemType);
            categoryData.icoResId = CommonUtils.getTypeBigDrawableId(categoryLevel1Bean.typeValue);
            categoryData.title = stat.itemTypeName;
            categoryData.color = Color.parseColor(categoryLevel1Bean.typeColor);
            categoryData.num = stat.money;
            categoryData.typeValue = categoryLevel1Bean.typeValue;
            categoryData.itemCount = stat.itemCount;
            list.add(categoryData);
        }
        return list;
    }

    /**
     * Passes the sync flag straight through with the image URL to the book DAO.
     */
    public void setBookImage(long id, boolean sync, String imageUrl) {
        bookStore.updateBookImage(id, sync, imageUrl);
    }

    /**
     * Accepts an optional sign, one or more digits, an optional dot and optional further digits.
     * Examples: "12", "-3.50" and "12." match; ".5", "1e3" and "" do not. A null str throws
     * NullPointerException. The pattern is compiled on every call.
     */
    public boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("^[\\-\\+]?[\\d]+\\.?[\\d]*$");
        return pattern.matcher(str).matches();
    }

    /**
     * Reads the current user's category row for the type value directly from category_level_1 and
     * returns the first match, or null when none exists.
     */
    public CategoryLevel1Bean getCategoryLevel1ByType(int typeValue) {
        BillsDbHelper dbHelper = BillsDbHelper.getInstance(TimiApplication.appContext);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        CategoryLevel1Bean type;
        String where = "user_id=? AND typeValue=?";
        String[] selectionArgs = new String[]{String.valueOf(UserSession.getInstance().getUserId()), String.valueOf(typeValue)};
        Cursor cursor = db.query("category_level_1", (String[])null, where, selectionArgs, null, null, null);
        if (cursor.moveToFirst()) {
            type = CategoryLevel1Bean.valueOf(cursor);
        } else {
            type = null;
        }
        cursor.close();
        return type;
    }

    /**
     * Rewrites the user's category settings from the server list and stores the order as a
     * pipe-joined string of type values. Example: types 3 then 7 give "3|7|", which the ordering
     * methods later split back into 3 and 7.
     */
    public void saveCategoryOrder(boolean showUpdate, long userId, List<RequestItemType> requestItemTypes) {
        // An empty or null list returns before resetCategories, so existing settings and the
        // stored order are kept.
        if (CollectionUtils.isEmpty(requestItemTypes)) {
            return;
        }
        CategoryLevel1Dao.getInstance().resetCategories(userId, showUpdate);
        StringBuilder sb = new StringBuilder();
        for (RequestItemType type : requestItemTypes) {
            sb.append(type.typeValue);
            sb.append("|");
            CategoryLevel1Dao.getInstance().updateUserCategory(userId, type.typeAlias, type.selected, type.hasRenamed, type.typeValue);
        }
        // The showUpdate flag picks which of the two UserSession strings holds the order;
        // getOrderedCategories and getSortedCategories read the same string for the same flag.
        if (showUpdate) {
            UserSession.getInstance().setAvatarCache(sb.toString());
        } else {
            UserSession.getInstance().setEmailCache(sb.toString());
        }
    }

    /**
     * Builds the notification URI from the key through ContentNotifier and notifies observers
     * registered on it through the application's ContentResolver.
     */
    public final void notifyChange(String key) {
        TimiApplication.appContext.getContentResolver().notifyChange(ContentNotifier.buildUri(key), null);
    }

    /**
     * Maps the DAO's monthly category stats to display entries in the same way as
     * buildCategoryData; the trailing true is passed straight to the DAO.
     */
    public List<CategoryData> getCategoryDataList(long lastMonth, int id, int categoryType) {
        List<DbCategoryData> categoryStats = itemStore.getMonthCategoryStats(lastMonth, id, categoryType, true);
        List<CategoryData> datas = new ArrayList<>();
        CategoryData categoryData;
        for (DbCategoryData dbCategoryData : categoryStats) {
            categoryData = new CategoryData();
            CategoryLevel1Bean categoryLevel1Bean = CategoryCache.getInstance().getCategory(dbCategoryData.itemType);
            categoryData.icoResId = CommonUtils.getTypeBigDrawableId(categoryLevel1Bean.typeValue);
            categoryData.title = dbCategoryData.itemTypeName;
            categoryData.color = Color.parseColor(categoryLevel1Bean.typeColor);
            categoryData.num = dbCategoryData.money;
            categoryData.typeValue = categoryLevel1Bean.typeValue;
            categoryData.itemCount = dbCategoryData.itemCount;
            datas.add(categoryData);
        }
        return datas;
    }

    /**
     * Calls the item DAO's deleteItem with the given id, then notifies categoryTj observers and
     * the item-change listeners.
     */
    public void recordCategoryStats(long bookId) {
        BillItemDao.getInstance().deleteItem(bookId);
        notifyChange("categoryTj");
        ContentNotifier.getInstance().notifyItemChanged();
    }

    /**
     * Delegates to the DAO's expense sum for the book and range.
     */
    public double sumTotal(long bookId, long minTime, long maxTime) {
        return itemStore.getExpenseSum(bookId, minTime, maxTime);
    }

    public void setBookStatus(long bookId, boolean isDel) {
        bookStore.deleteBook((int) bookId, true, isDel);
    }

    /**
     * Book uploads come first and item uploads are appended to the same list returned by BookDao,
     * so that list is what the caller receives.
     */
    public List<RequestUploadImage> getUploadImages() {
        List<RequestUploadImage> objects = BookDao.getInstance().getUnuploadedImages();
        objects.addAll(BillItemDao.getInstance().getPendingImageUploads());
        return objects;
    }

    /** The server id of a local book (0 until it is synced); getBookLocalIdByGlobal is the reverse. */
    public long getBookLocalId(long localId) {
        return bookStore.getBookId(localId);
    }

    /**
     * Delegates to the book DAO; getBookLocalImage treats a null result as a missing book.
     */
    public Book getBook(long bookId) {
        return bookStore.getBook(bookId);
    }

    /**
     * Collects the user's books that still need uploading: rows with isSync=0, or rows whose
     * bookId is still 0.
     */
    public List<Book> getUnsyncedBooks(long id) {
        List<Book> list = new ArrayList<>();
        BillsDbHelper dbHelper = BillsDbHelper.getInstance(TimiApplication.appContext);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String where = "user_id=? AND (isSync=0 OR bookId=0)";
        String[] selectionArgs = new String[]{String.valueOf(id)};
        Cursor cursor = db.query("MitaTor", (String[])null, where, selectionArgs, null, null, null);
        // moveToFirst returns false on an empty result, so the do-while runs only when there is at
        // least one row.
        if (cursor.moveToFirst()) {
            Book book;
            do {
                book = bookFromCursor(cursor);
                list.add(book);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * Maps one MitaTor row to a Book; getColumnIndex returns -1 for a missing column, so the
     * cursor must include every column read here, as a full-row query does.
     */
    public static Book bookFromCursor(Cursor cursor) {
        Book book = new Book();
        book.setId(cursor.getLong(cursor.getColumnIndex("ID")));
        book.setBookId(cursor.getLong(cursor.getColumnIndex("bookId")));
        book.setGlobalId(cursor.getLong(cursor.getColumnIndex("globalId")));
        book.setBookName(cursor.getString(cursor.getColumnIndex("bookName")));
        book.setBookType(cursor.getInt(cursor.getColumnIndex("bookType")));
        book.setBookCreate(cursor.getLong(cursor.getColumnIndex("bookCreate")));
        book.setBudget(cursor.getDouble(cursor.getColumnIndex("budget")));
        book.setBookCover(cursor.getString(cursor.getColumnIndex("bookCover")));
        book.setBookImage(cursor.getString(cursor.getColumnIndex("bookImage")));
        book.setBudgetTimeDay(cursor.getInt(cursor.getColumnIndex("budgetTimeDay")));
        book.setIsBudgetAlert(cursor.getInt(cursor.getColumnIndex("isBudgetAlert")));
        book.setUserId(cursor.getLong(cursor.getColumnIndex("user_id")));
        book.setLocalImage(cursor.getString(cursor.getColumnIndex("localImage")));
        book.setCurrency(cursor.getString(cursor.getColumnIndex("currency")));
        book.setExchangeRate(cursor.getString(cursor.getColumnIndex("exchange_rate")));
        book.setServerUpdateTime(cursor.getLong(cursor.getColumnIndex("server_update_time")));
        // Integer flags are stored as 0 or 1; any non-zero value reads as true.
        book.setSync(cursor.getInt(cursor.getColumnIndex("isSync")) != 0);
        book.setDel(cursor.getInt(cursor.getColumnIndex("isDel")) != 0);
        return book;
    }

    /**
     * Translates a server book id into the local book id through the book DAO.
     */
    public long getBookLocalIdByGlobal(long bookId) {
        return bookStore.getLocalIdByBookId(bookId);
    }

    /**
     * Collects up to 500 of the user's items still to upload: rows with isSync=0 or itemId=0 that
     * already have a positive server bookId.
     */
    public List<Item> getUnsyncedItems(long id) {
        List<Item> list = new ArrayList<>();
        BillsDbHelper dbHelper = BillsDbHelper.getInstance(TimiApplication.appContext);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // LIMIT 500 is appended to the where clause because SQLite places the selection text at
        // the end of the generated query, capping each batch at 500 rows.
        String where = "user_id=? AND (isSync=0 OR itemId=0) AND bookId>0 LIMIT 500";
        String[] selectionArgs = new String[]{String.valueOf(id)};
        Cursor cursor = db.query("MitaTorItem", (String[])null, where, selectionArgs, null, null, null);
        if (cursor.moveToFirst()) {
            Item item;
            do {
                item = itemFromCursor(cursor);
                list.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * Maps one MitaTorItem row to an Item; like bookFromCursor, it needs every column it reads
     * present in the cursor.
     */
    public static Item itemFromCursor(Cursor cursor) {
        Item item = new Item();
        long itemId = cursor.getLong(cursor.getColumnIndex("itemId"));
        // A stored itemId of 0 or less is not copied, leaving the Item's own default itemId.
        if (itemId > 0) {
            item.setItemId(itemId);
        }
        item.setID(cursor.getLong(cursor.getColumnIndex("ID")));
        item.setUserId(cursor.getLong(cursor.getColumnIndex("user_id")));
        item.setGlobalId(cursor.getLong(cursor.getColumnIndex("globalId")));
        item.setItemType(cursor.getInt(cursor.getColumnIndex("itemType")));
        item.setItemMoney(cursor.getDouble(cursor.getColumnIndex("itemMoney")));
        item.setItemCreate(cursor.getLong(cursor.getColumnIndex("itemCreate")));
        item.setItemCreateYMD(cursor.getString(cursor.getColumnIndex("itemCreateYMD")));
        item.setServerCreate(cursor.getLong(cursor.getColumnIndex("serverCreate")));
        item.setServerCreateYMD(cursor.getString(cursor.getColumnIndex("serverCreateYMD")));
        item.setBookId(cursor.getLong(cursor.getColumnIndex("bookId")));
        item.setBookLocalId(cursor.getLong(cursor.getColumnIndex("bookLocalId")));
        item.setCustomDate(cursor.getInt(cursor.getColumnIndex("customDate")) != 0);
        item.setItemPic(cursor.getString(cursor.getColumnIndex("itemPic")));
        item.setLocalImage(cursor.getString(cursor.getColumnIndex("localImage")));
        item.setItemTypeName(cursor.getString(cursor.getColumnIndex("itemTypeName")));
        String remark = cursor.getString(cursor.getColumnIndex("remark"));
        // The literal text "null" in the remark column is treated the same as a database NULL and
        // leaves the remark unset.
        if(remark!=null && !"null".equals(remark)){
            item.setRemark(remark);
        }
        item.setServerUpdateTime(cursor.getLong(cursor.getColumnIndex("server_update_time")));
        item.setSync(cursor.getInt(cursor.getColumnIndex("isSync")) != 0);
        item.setDel(cursor.getInt(cursor.getColumnIndex("isDel")) != 0);
        return item;
    }

    /**
     * Converts the ordered categories into request objects through CategoryLevel1Bean.format; a
     * null list yields an empty result.
     */
    public List<RequestItemType> getRequestCategoryTypes(long userId, boolean showUpdate) {
        List<RequestItemType> list = new ArrayList<>();
        List<CategoryLevel1Bean> orderedCategories = getOrderedCategories(userId, showUpdate);
        if (orderedCategories != null) {
            for (CategoryLevel1Bean categoryLevel1Bean : orderedCategories) {
                list.add(CategoryLevel1Bean.format(categoryLevel1Bean));
            }
        }
        return list;
    }

    /**
     * After saving, both the categoryTj observers and the item-change listeners are notified so
     * category stats and item lists refresh; the DAO's result is returned unchanged.
     */
    public long createItem(Item item) {
        long rsp = BillItemDao.getInstance().saveItem(item);
        notifyChange("categoryTj");
        ContentNotifier.getInstance().notifyItemChanged();
        return rsp;
    }

    public Item getItem(long id) {
        return itemStore.getItem(id);
    }

    public List<Item> queryItems(long bookId, long minTime, long maxTime) {
        return itemStore.getBookItems(bookId, minTime, maxTime);
    }

    /**
     * The asc flag is passed straight to the DAO.
     */
    public List<Item> getBookItems(long bookId, boolean asc) {
        return itemStore.getBookItems(bookId, asc);
    }

    public List<Item> getCurrentBookItems(long start, long end) {
        long bookId = BookManager.getInstance().getCurrentBookId();
        return itemStore.getBookItemsInRange(bookId, start, end);
    }

    /**
     * Groups the book's items by day and sums two totals per day. Items with itemType <= 0 add to
     * first, others to second. Example: items of 30 at type -1 and 20 at type 2 on one day give
     * (30.0, 20.0) under that day's key.
     */
    public Map<Long, Pair<Double, Double>> sumPairsByDay(long bookId, long start, long end) {
        Map<Long, Pair<Double, Double>> sums = new HashMap<>();
        List<Item> items = queryItems(bookId, start, end);
        for (Item item : items) {
            // The key is the millisecond time CleanerCalendar.getDay returns for the creation
            // time, so items created on the same day share one entry.
            long day = CleanerCalendar.getDay(item.getItemCreate()).getTimeInMillis();
            Pair<Double, Double> sumPair = sums.get(day);
            boolean expense = item.getItemType() <= 0;
            // A missing day starts from (0.0, 0.0); Pair is immutable, so a new pair is put back
            // on each item.
            if (sumPair == null) {
                sumPair = new Pair<>(0.0, 0.0);
            }
            if (expense) {
                sums.put(day, new Pair<>(sumPair.first + item.getItemMoney(), sumPair.second));
            } else {
                sums.put(day, new Pair<>(sumPair.first, sumPair.second + item.getItemMoney()));
            }
        }
        return sums;
    }

    /**
     * Same as sumTotal for the book BookManager reports as current.
     */
    public double getExpenseTotal(long start, long end) {
        return sumTotal(BookManager.getInstance().getCurrentBookId(), start, end);
    }

    /**
     * Passes the same two ids to the book DAO's reassignUser and then to the item DAO's
     * changeUserId, then logs the event through SensorsTracker.
     */
    public void mergeBooks(long globalId, long localId) {
        bookStore.reassignUser(globalId, localId);
        itemStore.changeUserId(globalId, localId);
        SensorsTracker.logUserInfo(null, "合并账本");
    }

    public int getBookCount() {
        return bookStore.getBookCount();
    }

    /**
     * Sums value over all budget rows of the book; a book without budget rows gives 0.0.
     */
    public double sumBudgets(long bookId) {
        List<BookCategoryBudget> budgets = getBudgets(bookId);
        double total = 0.0;
        for (BookCategoryBudget budget : budgets) {
            total += budget.value;
        }
        return total;
    }

    /**
     * Moves the deleted book's items before the book row is deleted, using the local id that the
     * book DAO maps globalId to as the third argument.
     */
    public void deleteBook(long localId, long globalId, boolean syncOnly) {
        long localOtherId = bookStore.getLocalIdByBookId(globalId);
        BillItemDao.getInstance().moveItemsToBook(localId, globalId, localOtherId, syncOnly);
        bookStore.deleteBook(localId, false, syncOnly);

        // If the deleted book was current, the current book is switched to globalId before book
        // observers are notified.
        if (BookManager.getInstance().getCurrentBookId() == localId) {
            UserSession.getInstance().setCurrentBookLocalId(globalId, 6);
        }
        ContentNotifier.getInstance().notifyBookChanged();
    }

    /**
     * Returns the DAO's ranking of categories with their sums; isIncome picks which side is
     * ranked.
     */
    public List<Pair<CategoryLevel1Bean, Double>> getCategorySums(long bookId, long start, long end, boolean isIncome) {
        return itemStore.getCategoryRanking(bookId, start, end, isIncome);
    }

    /**
     * Rows whose budgetTimeDay is outside 1 to 28 are set back to 1 and marked unsynced, so
     * getUnsyncedBooks picks them up for upload. Example: a non-deleted book with day 0 or 31 ends
     * with day 1 and isSync=0.
     */
    public void resetInvalidBudgetDays() {
        BillsDbHelper dbHelper = BillsDbHelper.getInstance(TimiApplication.appContext);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("isSync", 0);
        cv.put("budgetTimeDay", 1);
        db.update("MitaTor", cv, "(budgetTimeDay<1 OR budgetTimeDay>28) AND isDel=0", null);
    }

    /**
     * Applies to non-deleted books stored under user_id 0: budget is cleared, the day set to 1,
     * and isSync set to 0 so they count as changed.
     */
    public void resetBudgetSync() {
        BillsDbHelper dbHelper = BillsDbHelper.getInstance(TimiApplication.appContext);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("isSync", 0);
        cv.put("budget", 0.0);
        cv.put("budgetTimeDay", 1);
        db.update("MitaTor", cv, "user_id=0 AND isDel=0", null);
    }

    public List<Book> getAllBooks() {
        List<Book> allBookSum = bookStore.getBooksWithCount();
        for (Book book : allBookSum) {
            BookManager.getInstance().getCurrentBookId();
            book.getId();
        }
        return allBookSum;
    }

    /**
     * Delegates to the book DAO's image repair.
     */
    public void refreshBooks() {
        bookStore.fixBookImages();
    }

    /**
     * Gives every book id that items still point to, but that has no book, a newly created book.
     */
    public void createBooksForLostItems() {
        // The DAO reports book ids still referenced by items that no longer match a book.
        List<Long> lostBookIds = itemStore.getOrphanBookIds();
        for (Long lostBookId : lostBookIds) {
            Book book = new Book();
            book.setBookName("\u8ff7\u8def\u7684\u8d26\u672c");
            book.setBookType(10001);
            book.setBookCover("book_cover_5.png");
            book.setBookImage("background1.png");
            book.setBookCreate(System.currentTimeMillis());
            // createBook assigns a global id from the current user and this creation time before
            // inserting the new book.
            long newBookId = createBook(book);
            // Only a positive insert result is used to repoint the lost items; otherwise they stay
            // attached to the missing id.
            if (newBookId > 0L) {
                itemStore.changeBookLocalId(lostBookId, newBookId);
            }
        }
        // The report is sent once per call, only if at least one lost book id was found.
        if (!lostBookIds.isEmpty()) {
            EventReporter.reportFixLost(TimiApplication.appContext);
        }
    }

    /**
     * Records the server's acknowledgement of uploaded books: each response with a positive global
     * id sets the server bookId and isSync on the book row, and copies the server bookId onto
     * every item of that book. When the server reports isDelete == 1, those items are also marked
     * synced and deleted.
     */
    public void applyBookResponses(long userId, List<ResponseBook> books) {
        List<Pair<Long, ContentValues>> entries = new ArrayList<>();
        List<Pair<Long, ContentValues>> dels = new ArrayList<>();
        for (int i = 0; i < books.size(); i++) {
            ResponseBook rsp = books.get(i);
            RequestBook request = rsp.requestBook;
            // The book's items are loaded before any update, through the local id mapped from the
            // request's bookId, over the full time range 0 to Long.MAX_VALUE.
            List<Item> items = queryItems(getBookLocalIdByGlobal(request.bookId), 0L, Long.MAX_VALUE);
            ContentValues values = new ContentValues();
            ContentValues itemValues = new ContentValues();
            if (rsp.globalId > 0) {
                values.put("bookId", rsp.bookId);
                values.put("isSync", 1);
                itemValues.put("bookId", rsp.bookId);
                if (rsp.isDelete == 1) {
                    itemValues.put("isSync", 1);
                    itemValues.put("isDel", 1);
                }
                for (Item item : items) {
                    // One itemValues instance is shared by every item of this book, so all of them
                    // receive identical values.
                    dels.add(new Pair<>(item.getGlobalId(), itemValues));
                }
            }
            // values is only filled when the response has a positive global id, so other responses
            // add no book update.
            if (values.size() > 0) {
                entries.add(new Pair<>(request.globalId, values));
            }
        }
        BillsDbHelper dbHelper = BillsDbHelper.getInstance(TimiApplication.appContext);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Pair<Long, ContentValues> e : entries) {
                long globalId = e.first;
                // Book rows are matched by the request's global id, and item rows by each item's
                // own global id.
                db.update("MitaTor", e.second, "globalId=?", new String[]{String.valueOf(globalId)});
            }
            for (Pair<Long, ContentValues> e : dels) {
                long globalId = e.first;
                db.update("MitaTorItem", e.second, "globalId=?", new String[]{String.valueOf(globalId)});
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }

    /**
     * Type 2 updates a book image by book id and type 3 an item picture; any other type does
     * nothing.
     */
    public void updateByType(long userId, int type, long typeId, String imagePath) {
        switch (type) {
            case 2:
                BookDao.getInstance().updateBookImageByBookId(typeId, imagePath);
                break;
            case 3:
                BillItemDao.getInstance().updateItemPic(typeId, imagePath);
                break;
        }
    }

    /**
     * Returns the book's local image, falling back to its stored image and then to
     * "background1.png"; only a missing book gives null.
     */
    public String getBookLocalImage(long bookId) {
        Book book = bookStore.getBook(bookId);
        if (book == null) {
            return null;
        }
        String pic = book.getLocalImage();
        if (TextUtils.isEmpty(pic)) {
            pic = book.getBookImage();
        }
        if (TextUtils.isEmpty(pic)) {
            pic = "background1.png";
        }
        return pic;
    }

    /**
     * Orders categories by the saved pipe-joined string. Listed type values come first in string
     * order. The rest follow, default categories before non-default ones, in HashMap iteration
     * order within each group. Example: cache "7|3|" with categories 3, 5 and 7 gives 7, 3, then
     * 5.
     */
    public List<CategoryLevel1Bean> getOrderedCategories(long userId, boolean showUpdate) {
        List<CategoryLevel1Bean> customCategories = CategoryLevel1Dao.getInstance().listDefaultOrRenamed(userId, showUpdate);
        String cache = showUpdate ? UserSession.getInstance().getAvatarCache() : UserSession.getInstance().getEmailCache();
        if (!TextUtils.isEmpty(cache)) {
            List<CategoryLevel1Bean> sortedCustomCategories = new ArrayList<>();
            // String.split drops the trailing empty piece after the last "|", so "7|3|" yields
            // just "7" and "3".
            String[] split = cache.split("\\|");
            Map<Integer, CategoryLevel1Bean> categoryLevel1BeanSet = new HashMap<>();
            for (CategoryLevel1Bean categoryLevel1Bean : customCategories) {
                categoryLevel1BeanSet.put(categoryLevel1Bean.getTypeValue(), categoryLevel1Bean);
            }
            for (int i = 0; i < split.length; i++) {
                // remove both fetches the category and takes it out of the map, so a type listed
                // twice is added once and what remains afterwards is exactly the unlisted
                // categories; a non-numeric piece makes Integer.parseInt throw
                // NumberFormatException.
                CategoryLevel1Bean megCC = categoryLevel1BeanSet.remove(Integer.parseInt(split[i]));
                if (megCC != null) {
                    sortedCustomCategories.add(megCC);
                }
            }
            List<CategoryLevel1Bean> defaultShow = new ArrayList<>();
            List<CategoryLevel1Bean> defaultHide = new ArrayList<>();
            for (Map.Entry<Integer, CategoryLevel1Bean> e : categoryLevel1BeanSet.entrySet()) {
                if (e.getValue().isDefault()) {
                    defaultShow.add(e.getValue());
                } else {
                    defaultHide.add(e.getValue());
                }
            }
            sortedCustomCategories.addAll(defaultShow);
            sortedCustomCategories.addAll(defaultHide);
            customCategories = sortedCustomCategories;
        }
        return customCategories;
    }

    /**
     * Remark matches come first, then type-name matches not already present; a numeric query also
     * adds money matches. removeAll relies on Item.equals to spot the same item in two result
     * lists.
     */
    public List<Item> getMergedItems(long bookId, String queryString) {
        List<Item> mergedItems = itemStore.searchByRemark(bookId, queryString);
        List<Item> itemsWithTypeName = itemStore.searchByTypeName(bookId, queryString);
        itemsWithTypeName.removeAll(mergedItems);
        mergedItems.addAll(itemsWithTypeName);
        // A query that fails isNumeric, such as "lunch", skips the money search entirely.
        if (!isNumeric(queryString)) {
            return mergedItems;
        }
        List<Item> itemsWithMoney = itemStore.searchByMoney(bookId, queryString);
        itemsWithMoney.removeAll(mergedItems);
        mergedItems.addAll(itemsWithMoney);
        return mergedItems;
    }

    /**
     * Merges duplicate books on every call; duplicate items are removed and reported only when the
     * DAO finds some.
     */
    public void resetLocalData() {
        bookStore.mergeDuplicateBooks();
        if (itemStore.hasDuplicateItems()) {
            itemStore.removeDuplicateItems();
            EventReporter.reportFixRepeat(TimiApplication.appContext);
        }
    }

    public void setBookBudget(long bookId, double newBudget) {
        bookStore.updateBudget(bookId, newBudget);
    }

    /**
     * Returns the book DAO's earliest creation time, not a book id.
     */
    public long getLastBookId() {
        return bookStore.getEarliestCreateTime();
    }

    public double getTotalSum() {
        return BillItemDao.getInstance().getTotalExpense();
    }

    public double getTotalBudget() {
        return BillItemDao.getInstance().getTotalIncome();
    }

    /**
     * Reduces sumPairsByDay to one total per day: isIncome true takes first, the sum for items
     * with itemType <= 0, and false takes second. Days whose chosen total is 0 are left out of the
     * map.
     */
    public Map<Long, Double> getDailyTotalsMap(long bookId, boolean isIncome, long start, long end) {
        Map<Long, Double> result = new HashMap<>();
        Map<Long, Pair<Double, Double>> sums = sumPairsByDay(bookId, start, end);
        for (Long time : sums.keySet()) {
            Pair<Double, Double> chg = sums.get(time);
            if (isIncome) {
                if (chg.first != 0) {
                    result.put(time, chg.first);
                }
            } else {
                if (chg.second != 0) {
                    result.put(time, chg.second);
                }
            }
        }
        return result;
    }

    /**
     * Same per-day grouping as sumPairsByDay, over the items returned by getItemsInPeriod instead
     * of one book's items.
     */
    public Map<Long, Pair<Double, Double>> sumByDayRange(long start, long end) {
        Map<Long, Pair<Double, Double>> sums = new HashMap<>();
        List<Item> items = getItemsInPeriod(start, end);
        for (Item item : items) {
            long day = CleanerCalendar.getDay(item.getItemCreate()).getTimeInMillis();
            Pair<Double, Double> sumPair = sums.get(day);
            boolean expense = item.getItemType() <= 0;
            if (sumPair == null) {
                sumPair = new Pair<>(0.0, 0.0);
            }
            if (expense) {
                sums.put(day, new Pair<>(sumPair.first + item.getItemMoney(), sumPair.second));
            } else {
                sums.put(day, new Pair<>(sumPair.first, sumPair.second + item.getItemMoney()));
            }
        }
        return sums;
    }

    /**
     * The two strings are passed to the DAO's money-range query as its bounds.
     */
    public List<Item> getItemsByDateRange(long bookId, String dateStart, String dateEnd) {
        return itemStore.getItemsByMoneyRange(bookId, dateStart, dateEnd);
    }

    /**
     * Unlike getCurrentTimeBounds, the DAO's end value is returned unchanged.
     */
    public Pair<Long, Long> getCurrentPeriodPair() {
        long bookId = BookManager.getInstance().getCurrentBookId();
        return itemStore.getBookTimeRange(bookId);
    }

    /**
     * Same yyyyMM parse as getItemMonthYearPair, fed by the DAO's top income month for the current
     * book.
     */
    public Pair<Integer, Integer> getMonthPairFor(long minTime, long maxTime) {
        long bookId = BookManager.getInstance().getCurrentBookId();
        String timeString = itemStore.getTopIncomeMonth(bookId, minTime, maxTime);
        Calendar calendar = DateUtils.parseCalendar(timeString, "yyyyMM");
        return new Pair<>(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
    }

    /**
     * Replaces :tb1, :tb2 and so on with the names in order. Example: "SELECT 1 FROM :tb1" with
     * "MitaTor" gives "SELECT 1 FROM MitaTor". No names or a null sql returns sql unchanged.
     */
    public String fillTableName(String sql, String... tableNames) {
        if (tableNames == null || tableNames.length <= 0) {
            return sql;
        }
        if (sql == null) {
            return sql;
        }
        for (int i = 0; i < tableNames.length; i++) {
            sql = sql.replace(":tb" + (i + 1), tableNames[i]);
        }
        return sql;
    }

    /**
     * Parses the DAO's top expense month as yyyyMM; the month is returned straight from
     * Calendar.MONTH.
     */
    public Pair<Integer, Integer> getMonthPairForRange(long minTime, long maxTime) {
        long bookId = BookManager.getInstance().getCurrentBookId();
        String timeString = itemStore.getTopExpenseMonth(bookId, minTime, maxTime);
        Calendar calendar = DateUtils.parseCalendar(timeString, "yyyyMM");
        return new Pair<>(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
    }

    /**
     * Newest server_update_time across all rows of MitaTor and MitaTorItem, regardless of
     * user. Returns 0 when both tables are empty.
     */
    public long getLatestServerUpdateTime(long userId) {
        BillsDbHelper dbHelper = BillsDbHelper.getInstance(TimiApplication.appContext);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("MitaTor", new String[]{"server_update_time"}, null, null, null, null, "server_update_time DESC", "1");
        long lastUpdate = 0;
        if (cursor.moveToFirst()) {
            lastUpdate = cursor.getLong(0);
        }
        cursor.close();
        // The first cursor is closed before the variable is reused; the second result only
        // replaces lastUpdate when it is larger.
        cursor = db.query("MitaTorItem", new String[]{"server_update_time"}, null, null, null, null, "server_update_time DESC", "1");
        if (cursor.moveToFirst()) {
            lastUpdate = Math.max(lastUpdate, cursor.getLong(0));
        }
        cursor.close();
        return lastUpdate;
    }

    /**
     * Passes bookId and id straight through as the two arguments of the DAO's getUserItemsBetween.
     */
    public List<Item> getItemsOfBook(long bookId, long id) {
        return itemStore.getUserItemsBetween(bookId, id);
    }

    /**
     * Builds one budget per sorted category: the stored budget with the same type value when one
     * exists, otherwise a new zero budget. That list is then filtered through
     * CollectionUtils.filter.
     */
    public List<BookCategoryBudget> getBudgetsForBook(long bookId) {
        List<BookCategoryBudget> budes = getInstance().getBudgets(bookId);
        final long userId = UserSession.getInstance().getUserId();
        return CollectionUtils.filter(
                Transformer.foreach(getInstance().getSortedCategories(userId, false), new Transformer.One2One<CategoryLevel1Bean, BookCategoryBudget>() {
                    @Override
                    public BookCategoryBudget transform(CategoryLevel1Bean in) {
                        // Linear search over the book's budgets for each category; the first with
                        // a matching type value wins.
                        for (BookCategoryBudget b : budes) {
                            if (b.categoryTypeValue == in.typeValue) {
                                return b;
                            }
                        }
                        return new BookCategoryBudget(bookId, in.typeValue, 0.0);
                    }
                }), new Comparable<BookCategoryBudget>() {
                    @Override
                    public int compareTo(BookCategoryBudget o) {
                        // Returns 0 for a budget with a positive value and -1 otherwise.
                        return o.value > 0 ? 0 : -1;
                    }
                });
    }

    /**
     * Reads every budget row stored for the local book id; no rows gives an empty list.
     */
    public List<BookCategoryBudget> getBudgets(long bookId) {
        BillsDbHelper dbHelper = BillsDbHelper.getInstance(TimiApplication.appContext);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<BookCategoryBudget> budgets = new ArrayList<>();
        Cursor cursor = db.query("book_category_budget", (String[])null, "book_local_id=?", new String[]{String.valueOf(bookId)}, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                BookCategoryBudget budget = BookCategoryBudget.valueOf(cursor);
                budgets.add(budget);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return budgets;
    }

    /**
     * Returns the item DAO's unsynced count.
     */
    public int getItemCount() {
        return itemStore.getUnsyncedCount();
    }

    /**
     * Same ordering as getOrderedCategories, but starts from the DAO's selected categories instead
     * of the default-or-renamed list.
     */
    public List<CategoryLevel1Bean> getSortedCategories(long userId, boolean showUpdate) {
        List<CategoryLevel1Bean> customCategories = CategoryLevel1Dao.getInstance().listSelected(userId, showUpdate);
        String cache = showUpdate ? UserSession.getInstance().getAvatarCache() : UserSession.getInstance().getEmailCache();
        if (!TextUtils.isEmpty(cache)) {
            List<CategoryLevel1Bean> sortedCustomCategories = new ArrayList<>();
            String[] split = cache.split("\\|");
            Map<Integer, CategoryLevel1Bean> categoryLevel1BeanSet = new HashMap<>();
            for (CategoryLevel1Bean categoryLevel1Bean : customCategories) {
                categoryLevel1BeanSet.put(categoryLevel1Bean.getTypeValue(), categoryLevel1Bean);
            }
            for (int i = 0; i < split.length; i++) {
                CategoryLevel1Bean megCC = categoryLevel1BeanSet.remove(Integer.parseInt(split[i]));
                if (megCC != null) {
                    sortedCustomCategories.add(megCC);
                }
            }
            List<CategoryLevel1Bean> defaultShow = new ArrayList<>();
            List<CategoryLevel1Bean> defaultHide = new ArrayList<>();
            for (Map.Entry<Integer, CategoryLevel1Bean> e : categoryLevel1BeanSet.entrySet()) {
                if (e.getValue().isDefault()) {
                    defaultShow.add(e.getValue());
                } else {
                    defaultHide.add(e.getValue());
                }
            }
            sortedCustomCategories.addAll(defaultShow);
            sortedCustomCategories.addAll(defaultHide);
            customCategories = sortedCustomCategories;
        }
        return customCategories;
    }

    public List<Item> getItemsBetween(long minTime, long maxTime) {
        return itemStore.getUserItemsBetween(minTime, maxTime);
    }

    /**
     * Existence check used by saveBooks; the id parameter is matched against user_id and bookId
     * against globalId.
     */
    public boolean hasBook(long id, long bookId) {
        BillsDbHelper dbHelper = BillsDbHelper.getInstance(TimiApplication.appContext);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sql = "SELECT 1 FROM :tb1 WHERE user_id=? AND globalId=?";
        sql = fillTableName(sql, "MitaTor");
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(id), String.valueOf(bookId)});
        boolean result = cursor.moveToFirst();
        cursor.close();
        return result;
    }

    /**
     * Delegates to the DAO's monthly income and expense totals for the range.
     */
    public List<Triple<Long, Double, Double>> getTriplets(long minTime, long maxTime) {
        return itemStore.getMonthlyIncomeExpense(minTime, maxTime);
    }
}
