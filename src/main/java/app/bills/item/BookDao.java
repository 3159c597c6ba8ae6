/*
 * Stores and edits account books in the "MitaTor" SQLite table, and the linked entries in
 * "MitaTorItem", through the dbHelper inherited from BaseDao. Each row carries isSync and isDel
 * flags. Local edits set isSync=0 so the row counts as pending, and deleting a book the server
 * already knows only marks it isDel=1. Most reads are limited to the user id from UserSession and
 * skip deleted rows. SQL strings name the table through a :tb1 placeholder, which
 * replacePlaceholders fills in.
 */
package app.bills.item;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Pair;

import com.aldator.timiclient.TimiApplication;
import com.aldator.timiclient.domain.Book;
import com.aldator.timiclient.network.model.RequestUploadImage;

import app.common.stats.EventReporter;
import app.content.BillRepository;
import app.database.bills.BaseDao;
import app.ads.BookManager;
import app.ads.UserSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Description 账本数据库操作
 */

public class BookDao extends BaseDao{
    /**
     * Shared instance, created lazily by getInstance; volatile so that a thread passing the
     * unlocked null check sees a fully built object.
     */
    public static volatile BookDao instance;
    /**
     * Double-checked locking: the second null check inside the lock stops two threads that both
     * saw null from each creating an instance.
     */
    public static BookDao getInstance(){
        if (instance == null) {
            synchronized (BookDao.class) {
                if (instance == null) {
                    instance = new BookDao();
                }
            }
        }
        return instance;
    }


    public void updateBookImage(long localId,boolean sync,String newUrl){
        // A null or empty URL leaves the row untouched; otherwise the new image is stored and the
        // row is marked pending sync.
        if(TextUtils.isEmpty(newUrl))return;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String sql = replacePlaceholders("UPDATE :tb1 SET isSync=0, bookImage=? WHERE ID=?","MitaTor");
        db.execSQL(sql,new Object[]{
                newUrl,localId
        });
    }

    public void reassignUser(long oldUserId, long newUserId){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Moves every row owned by oldUserId to newUserId and marks each as pending, so
        // isAllSynced reports false for the new owner until they are uploaded.
        String sql = replacePlaceholders("UPDATE :tb1 SET user_id=?, isSync=0 WHERE user_id=?", "MitaTor");
        db.execSQL(sql, new Object[]{newUserId,oldUserId});
    }

    public long insertBook(Book book){
        //保存到数据库
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // A null or blank name returns -1 before anything is written, so callers must check for
        // -1.
        if(book.getBookName() == null || book.getBookName().trim().length() == 0){
            return -1;
        }

        ContentValues values = new ContentValues();
        values.put("globalId", book.getGlobalId());
        values.put("bookName", book.getBookName());
        values.put("bookType", book.getBookType());
        values.put("bookCreate", book.getBookCreate());
        values.put("bookCover", book.getBookCover());
        values.put("bookImage", book.getBookImage());
        // Non-positive values are stored as 1; for example 0 or -3 become 1. This matches the
        // default of 1 that getBudgetTimeDay returns.
        int budgetTimeDay = book.getBudgetTimeDay() <= 0 ? 1 : book.getBudgetTimeDay();
        values.put("budgetTimeDay",budgetTimeDay);
        // The owner always comes from the current session, not from the Book object.
        values.put("user_id", UserSession.getInstance().getUserId());
        values.put("currency", book.getCurrency());
        values.put("exchange_rate", book.getExchangeRate());

        // insertOrThrow raises SQLException on failure instead of returning -1; the new row id is
        // narrowed to int when written back into the book.
        long id = db.insertOrThrow("MitaTor", null, values);
        book.setId((int) id);
        return id;
    }

    public boolean existsById(long localId){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // True only if the row exists and belongs to the current user; soft-deleted rows still
        // count.
        String sql = replacePlaceholders("SELECT 1 FROM :tb1 WHERE ID=? AND user_id=?", "MitaTor");
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(localId), String.valueOf(UserSession.getInstance().getUserId())});
        boolean ret = cursor.moveToFirst();
        cursor.close();
        return ret;
    }

    public int deleteBook(long localId,boolean deleteItems,boolean sync){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // getBook looks the row up by ID alone, so a missing row makes the whole call return 0 and
        // nothing is deleted.
        Book book = getBook(localId);
        if(book == null)return 0;
        //无需进行同步，直接删除
        if(!book.isSync() && book.getBookId() <= 0){
            if(deleteItems){
                db.delete("MitaTorItem","bookLocalId=?",new String[]{String.valueOf(localId)});
            }
            return db.delete("MitaTor","ID=?",new String[]{String.valueOf(localId)});
        }

        ContentValues values = new ContentValues();
        // With sync=true isSync is left as it is, so only the delete flag changes.
        if(!sync)values.put("isSync", 0);
        values.put("isDel", 1);
        int ret = 0;
        if(deleteItems){
            // Entries that have a server itemId are soft-deleted, while entries with itemId=0 were
            // never uploaded and are removed.
            db.update("MitaTorItem",values,"bookLocalId=? AND itemId>0",
                    new String[]{String.valueOf(localId)});
            db.delete("MitaTorItem","bookLocalId=? AND itemId=0",
                    new String[]{String.valueOf(localId)});

        }
        // Returns the number of book rows marked deleted, normally 1.
        ret = db.update("MitaTor",values,"ID=?",new String[]{String.valueOf(localId)});
        return ret;
    }

    public int deleteByGlobalIds(Set<Long> ids,long user_id){
        int ret = 0;
        // An empty set returns 0 without opening the database.
        if(ids.size() == 0)return ret;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        StringBuilder builder = new StringBuilder();
        for(Long id:ids){
            builder.append(id);
            builder.append(",");
        }
        // Drops the trailing comma, so for example {5, 9} becomes "5,9" inside IN (...).
        builder.deleteCharAt(builder.length()-1);
        String idStr = builder.toString();
        // Only rows that are already synced are removed, so local edits still pending upload
        // survive.
        ret= db.delete("MitaTor",
                "user_id=? AND isSync=1 AND globalId IN ("+idStr+")",
                new String[]{String.valueOf(user_id)});
        return ret;
    }

    public void mergeDuplicateBooks(){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Finds each (bookId, user_id) pair that has more than one local row, meaning the same
        // server book is stored more than once.
        String sql = replacePlaceholders("SELECT bookId,user_id FROM :tb1 WHERE bookId>0 GROUP BY bookId,user_id HAVING count(*)>1", "MitaTor");
        Cursor cursor = db.rawQuery(sql,new String[]{});
        if(cursor.moveToFirst()){
            do{
                long bookId = cursor.getLong(0);
                //被合并到的目标账本id
                Pair<Long,List<Long>> ids = getDuplicateIds(bookId, cursor.getLong(1));
                // For example, if rows 3, 7 and 12 share bookId 40 and 3 comes first, the entries
                // of 7 and 12 are relinked to 3 and then rows 7 and 12 are deleted. Entries are
                // relinked before each delete so they never point at a missing book.
                for(Long fromId:ids.second){
                    //修改关联的数据项
                    BillItemDao.getInstance().changeBookLocalId(fromId,ids.first);
                    //删除被合并的账本
                    db.delete("MitaTor","ID=?",new String[]{String.valueOf(fromId)});
                }
                // If the selected book was one of the removed rows, the session switches to the
                // kept row so it does not refer to a deleted ID.
                long curBookId = BookManager.getInstance().getCurrentBookId();
                for(Long fromId : ids.second){
                    if(fromId == curBookId){
                        UserSession.getInstance().setCurrentBookLocalId(ids.first, 1);
                        break;
                    }
                }
            }while(cursor.moveToNext());
        }
        cursor.close();
    }


    public void fixBookImages(){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String selection = "(bookImage='' OR bookImage IS NULL)";
        // Both counts are taken before the updates, because the updates change which rows match;
        // they decide only whether a report is sent.
        Cursor cursor = db.query("MitaTor", null, selection+" AND localImage LIKE 'background%.png'", null, null, null, null);
        int backgroundCount = cursor.getCount();
        cursor.close();

        cursor = db.query("MitaTor", null,
                selection + " AND (localImage='' OR localImage IS NULL)", null, null, null, null);
        int noImageCount = cursor.getCount();
        cursor.close();
        if(backgroundCount+noImageCount > 0){
            EventReporter.reportFixBookImage(TimiApplication.appContext);
        }

        // Rows with no bookImage whose localImage is a background file get that name moved into
        // bookImage. Afterwards bookImage is set, so the next update no longer matches them.
        String sql = replacePlaceholders("UPDATE :tb1 SET bookImage=localImage,localImage='' WHERE "+selection+" AND localImage LIKE 'background%.png'","MitaTor");
        db.execSQL(sql);
        // Rows with neither image get the default background file name.
        sql = replacePlaceholders("UPDATE :tb1 SET bookImage='background1.png' WHERE " + selection + " AND (localImage='' OR localImage IS NULL)", "MitaTor");
        db.execSQL(sql);
    }

    public Book getBook(long id){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Looks up by ID only, with no user or isDel filter, so it also returns deleted rows;
        // returns null when no row matches.
        Cursor cursor = db.query("MitaTor", null, "ID=?", new String[]{String.valueOf(id)}, null, null, null);
        Book ret = null;
        if(cursor.moveToFirst()){
            ret = BillRepository.bookFromCursor(cursor);
        }
        cursor.close();
        return ret;
    }

    public int getBookCount(){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Counts the current user's books that are not deleted; 0 when there are none.
        String sql = replacePlaceholders("SELECT COUNT(1) FROM :tb1 WHERE user_id=? AND isDel=0","MitaTor");
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(UserSession.getInstance().getUserId())});
        int ret = 0;
        if(cursor.moveToFirst()){
            ret = cursor.getInt(0);
        }
        cursor.close();
        return ret;
    }

    public long getBookId(long localId){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Returns the server bookId, or 0 when the row is missing or deleted; deleteBook treats a
        // value of 0 or less as never uploaded.
        String sql = replacePlaceholders("SELECT bookId FROM :tb1 WHERE ID=? AND isDel=0", "MitaTor");
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(localId)});
        long bookId = 0;
        if(cursor.moveToFirst()){
            bookId = cursor.getLong(0);
        }
        cursor.close();
        return bookId;
    }
    public long getLocalIdByBookId(long id){
        // Server ids of 0 or less never match, so -1 is returned without a query; if several rows
        // match, the first one returned by the cursor wins.
        if(id <= 0)return -1;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sql = replacePlaceholders("SELECT ID FROM :tb1 WHERE bookId=? AND user_id=? AND isDel=0", "MitaTor");
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(id), String.valueOf(UserSession.getInstance().getUserId())});
        long retId = -1;
        if(cursor.moveToFirst()){
            retId = cursor.getLong(0);
        }
        cursor.close();
        return retId;
    }
    public double getBudget(long localId){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sql = replacePlaceholders("SELECT budget FROM :tb1 WHERE ID=?", "MitaTor");
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(localId)});
        // Returns 0 when the row does not exist; no user or isDel filter is applied.
        double ret = 0;
        if(cursor.moveToFirst()){
            ret = cursor.getDouble(0);
        }
        cursor.close();
        return ret;
    }

    public int getBudgetTimeDay(long localId){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sql = replacePlaceholders("SELECT budgetTimeDay FROM :tb1 WHERE ID=?","MitaTor");
        Cursor cursor = db.rawQuery(sql,new String[]{String.valueOf(localId)});
        // Defaults to 1 when the row does not exist, matching the floor applied in insertBook.
        int day = 1;
        if(cursor.moveToFirst()){
            day = cursor.getInt(0);
        }
        cursor.close();
        return day;
    }


    public long getEarliestCreateTime(){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Smallest bookCreate value among the current user's books that are not deleted.
        String sql = replacePlaceholders("SELECT min(bookCreate) FROM :tb1 WHERE user_id=? AND isDel=0", "MitaTor");
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(UserSession.getInstance().getUserId())});
        long ts = -1;
        if(cursor.moveToFirst()){
            ts = cursor.getLong(0);
        }
        cursor.close();
        return ts;
    }

    public List<RequestUploadImage> getUnuploadedImages(){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<RequestUploadImage> ret = new ArrayList<>();
        // A bookImage starting with '/' is treated as a local file path still waiting to be
        // uploaded.
        String sql = replacePlaceholders("SELECT ID,bookId,bookImage FROM :tb1 WHERE user_id=? AND isDel=0 AND bookImage LIKE '/%'", "MitaTor");
        Cursor cursor = db.rawQuery(sql,new String[]{String.valueOf(UserSession.getInstance().getUserId())});
        while(cursor.moveToNext()){
            RequestUploadImage uploadImage = new RequestUploadImage();
            uploadImage.type = 2;
            // Each request carries the server bookId and the local path, so the result can later
            // be matched with updateBookImageByBookId.
            uploadImage.typeId = cursor.getLong(cursor.getColumnIndex("bookId"));
            uploadImage.fileLocalPath = cursor.getString(cursor.getColumnIndex("bookImage"));
            ret.add(uploadImage);
        }
        cursor.close();
        return ret;
    }

    //第一个为目标ID，第二个id向第一个id合并
    public final Pair<Long,List<Long>> getDuplicateIds(long bookId){
        // Passing null drops the user filter, so duplicates are gathered across all users.
        return getDuplicateIds(bookId, null);
    }

    private Pair<Long,List<Long>> getDuplicateIds(long bookId, Long userId){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<Long> ids = new ArrayList<>();
        // The where clause and its arguments are chosen together, so the ? placeholders always
        // match the argument count.
        String selection = userId == null ? "bookId=?" : "bookId=? AND user_id=?";
        String[] args = userId == null ? new String[]{String.valueOf(bookId)}
                : new String[]{String.valueOf(bookId), String.valueOf(userId)};
        Cursor cursor = db.query("MitaTor", new String[]{"ID"}, selection,
                args, null, null, null);
        long baseId = 0;
        if(cursor.moveToFirst()){
            do {
                ids.add(cursor.getLong(0));
            }while (cursor.moveToNext());
        }
        cursor.close();
        // The bookId must have at least one row, or ids.get(0) throws IndexOutOfBoundsException;
        // mergeDuplicateBooks always passes groups of two or more. The first ID becomes the
        // target, and the list keeps the others in cursor order.
        baseId = ids.get(0);
        ids.remove(0);
        return new Pair<>(baseId,ids);
    }



    public List<Book> getSyncedBooks(long user_id){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Takes the user id as an argument rather than from the session, and includes soft-deleted
        // rows because only isSync is checked.
        Cursor cursor = db.query("MitaTor", null, "user_id=? AND isSync=1",
                new String[]{String.valueOf(user_id)}, null, null, null);
        List<Book> books = new ArrayList<>();
        while (cursor.moveToNext()){
            Book book = BillRepository.bookFromCursor(cursor);
            books.add(book);
        }
        cursor.close();
        return books;
    }



    public List<Book> getBooksWithCount(){
        List<Book> ret = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("MitaTor", null, "user_id=? AND isDel=0",
                new String[]{String.valueOf(UserSession.getInstance().getUserId())}, null, null, "bookCreate DESC");
        while (cursor.moveToNext()){
            Book book = BillRepository.bookFromCursor(cursor);
            ret.add(book);
        }
        cursor.close();
        for(Book book:ret){
            // GROUP BY returns no row for a book without entries, so setNumberOfConsumption is
            // skipped and the count stays at whatever bookFromCursor produced. This runs one query
            // per book.
            String sql = replacePlaceholders("SELECT COUNT(1) FROM :tb1 WHERE bookLocalId=? AND isDel=0 GROUP BY bookLocalId", "MitaTorItem");
            Cursor countCursor = db.rawQuery(sql, new String[]{String.valueOf(book.getId())});
            if(countCursor.moveToFirst()){
                book.setNumberOfConsumption(countCursor.getInt(0));
            }
            countCursor.close();
        }
        return ret;
    }


    public void updateBookImageByBookId(long bookId,String filePath){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Matches on the server bookId across every user and every local copy, and marks them
        // pending sync.
        String sql = replacePlaceholders("UPDATE :tb1 SET isSync=0, bookImage=? WHERE bookId=?", "MitaTor");
        db.execSQL(sql, new Object[]{
                filePath,bookId
        });
    }

    public boolean isAllSynced(){
        boolean synced = false;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // True only when the current user has no pending rows, including deleted ones.
        String sql = replacePlaceholders("SELECT COUNT(1) FROM :tb1 WHERE user_id=? AND isSync=0", "MitaTor");
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(UserSession.getInstance().getUserId())});
        if(cursor.moveToFirst()){
            synced = cursor.getInt(0) == 0;
        }
        cursor.close();
        return synced;
    }

    public synchronized Book getFirstBook(){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        //order by id asc则按添加顺序排序
        String sql = replacePlaceholders("SELECT * FROM :tb1 WHERE user_id=? AND isDel=0 ORDER BY ID ASC LIMIT 1", "MitaTor");
        Cursor cursor = db.rawQuery(sql,new String[]{String.valueOf(UserSession.getInstance().getUserId())});
        Book book =  null;
        if(cursor.moveToFirst()){
            book = BillRepository.bookFromCursor(cursor);
        }
        cursor.close();
        return book;
    }

    public void updateBudget(long bookId,double budget){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("isSync",0);
        values.put("budget",budget);
        // The bookId argument is matched against the local ID column, and the row is marked
        // pending.
        db.update("MitaTor",values,"ID=?",new String[]{String.valueOf(bookId)});
    }
    public void updateBudgetTimeDay(long bookId,int budgetTimeDay){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("isSync",0);
        values.put("budgetTimeDay",budgetTimeDay);
        // Same as updateBudget: the local ID is matched and the row is marked pending sync.
        db.update("MitaTor",values,"ID=?",new String[]{String.valueOf(bookId)});
    }
    //修改账本信息
    public void updateBookInfo(long id,String name,String cover,String currency,String rate){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // All four fields are overwritten, including with null, and the rate is bound as the given
        // string.
        String sql = replacePlaceholders("UPDATE :tb1 SET bookName=?, bookCover=?, currency=?, exchange_rate=?, isSync=0 WHERE ID=?", "MitaTor");
        db.execSQL(sql,new Object[]{
                name,cover,currency,rate,id
        });
    }
}
