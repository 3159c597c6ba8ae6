/*
 * Stores news messages per user in the news2 table, each row keyed by a local autoincrement _id
 * and, for server news, a separate id. Server news is saved or updated by (user, id). Local
 * "previous month bill" messages use type -1 and keep their book and month as JSON in the ext
 * column, so the methods handling them parse ext with Gson to match a book. Read state is changed
 * only through the mark methods and the insert paths. Each call opens the database from the helper
 * singleton for the given context.
 */
package app.database.bills;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import app.mitator.db.BillsDbHelper;

import com.google.gson.Gson;
import com.lanbelio.collection.CollectionUtils;
import com.lanbelio.datetime.ChainCalendar;
import com.aldator.timiclient.model.NewsBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class NewsDao {

    /**
     * Boolean fields are stored as INTEGER 0/1 and default to 0. ext holds free-form JSON text.
     */
    private static final String SQL_CREATE_TABLE_NEWS = "CREATE TABLE IF NOT EXISTS news2 ("
            + Columns._id + " INTEGER PRIMARY KEY AUTOINCREMENT DEFAULT 1,"
            + Columns.id + " INTEGER, "
            + Columns.type + " INTEGER, "
            + Columns.category + " VARCHAR, "
            + Columns.title + " VARCHAR, "
            + Columns.publish_time + " INTEGER, "
            + Columns.url + " VARCHAR, "
            + Columns.user_id + " INTEGER, "
            + Columns.is_delete + " INTEGER DEFAULT 0, "
            + Columns.is_read + " INTEGER DEFAULT 0, "
            + Columns.is_stub + " INTEGER DEFAULT 0, "
            + Columns.ext + " TEXT "
            + ")";

    /**
     * Column names shared by the schema, the queries and newsFromCursor.
     */
    interface Columns {

        String _id = "_id";
        String id = "id";
        String type = "type";
        String category = "category";
        String title = "title";
        String publish_time = "publish_time";
        String url = "url";
        String user_id = "user_id";
        String is_delete = "is_delete";
        String is_read = "is_read";
        String is_stub = "is_stub";
        String ext = "ext";

    }

    /**
     * IF NOT EXISTS lets this run on every database open without failing once the table exists.
     */
    public static void createTable(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_TABLE_NEWS);
    }

    /**
     * new/update bill, 删除之前未读的上月账单消息
     */
    public static void removePrevBill(Context context, final long user_id, long book_id) {
        // Scans the user's type -1 messages and deletes the first undeleted one whose ext refers
        // to book_id. The break limits it to one row per call.
        SQLiteDatabase db = BillsDbHelper.getInstance(context).getWritableDatabase();

        Cursor cursor = db.query(
                "news2",
                null,
                Columns.user_id + "=? AND " + Columns.type + "=-1",
                new String[] { String.valueOf(user_id) },
                null,
                null,
                null
        );

        if (cursor.moveToFirst()) {
            do {
                NewsBean newsBean = NewsBean.valueOf(cursor);
                NewsBean.PrevBillBean prevBillBean = new Gson().fromJson(newsBean.ext, NewsBean.PrevBillBean.class);
                if (!newsBean.isDelete && prevBillBean.bookLocalId == book_id) {
                    db.delete("news2", "_id=?", new String[] { String.valueOf(newsBean._id) });
                    break;
                }
            } while (cursor.moveToNext());
        }

        cursor.close();
    }

    /**
     * @return 最新（取id最大）的已读消息
     */
    public static NewsBean getLatestNews(Context context, final long user_id) {
        // max() always yields one row, which is NULL when nothing matches, hence the isNull check.
        // Only server news (id > 0) that is read, undeleted and not a stub is considered; the full
        // row is then loaded through findNews.
        SQLiteDatabase db = BillsDbHelper.getInstance(context).getReadableDatabase();
        Cursor cursor = db.query(
                "news2",
                new String[] { "max(" + Columns.id + ")" },
                Columns.user_id + "=? "
                        + "AND " + Columns.id + ">0 "
                        + "AND " + Columns.is_delete + "=0 "
                        + "AND " + Columns.is_read + "!=0 "
                        + "AND " + Columns.is_stub + "=0",
                new String[] { user_id + "" },
                null,
                null,
                null
        );
        NewsBean news = null;
        if (cursor.moveToFirst() && !cursor.isNull(0)) {
            news = findNews(context, user_id, cursor.getLong(0));
        }
        cursor.close();
        return news;
    }

    /**
     * 添加新闻
     *
     * @param context    context
     * @param user_id    user_id
     * @param news_title 文章标题
     * @param news_url   文章地址；若为空字符串或null则直接查看该新闻；
     */
    public static long insertNews(Context context, final long user_id, String news_title, String news_url) {
        // A non-empty url gives type 2 and an empty or null url gives type 3. The server id column
        // is left unset. Returns the new row id, or -1 if the insert failed.
        SQLiteDatabase db = BillsDbHelper.getInstance(context).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("user_id", user_id);
        if (news_url != null && !news_url.equals("")) {
            values.put("type", 2);
        } else {
            values.put("type", 3);
        }

        values.put("category", "坚持21天记账");
        values.put("title", news_title);
        values.put("publish_time", System.currentTimeMillis());
        values.put("url", news_url);
        return db.insert("news2", null, values);
    }

    /**
     * save/update news
     *
     * @param context  context
     * @param newsBean newsBean data
     */
    public static void saveNews(Context context, NewsBean newsBean) {
        // Inserts when no row has this user and server id. Otherwise it updates the first match in
        // place, but leaves is_read out so the local read state survives a server refresh.
        SQLiteDatabase db = BillsDbHelper.getInstance(context).getWritableDatabase();
        NewsBean news = findNews(context, newsBean.userId, newsBean.id);
        if (news == null) {
            db.insert("news2", null, toContentValues(newsBean));
        } else {
            if (newsBean.isStub) return; // no action for a stub.
            ContentValues values = new ContentValues();
            values.put("id", newsBean.id);
            values.put("type", newsBean.type);
            values.put("category", newsBean.category);
            values.put("title", newsBean.title);
            values.put("publish_time", newsBean.publishTime);
            values.put("url", newsBean.url);
            values.put("user_id", newsBean.userId);
            values.put("is_delete", newsBean.isDelete);
            values.put("is_stub", newsBean.isStub);
            values.put("ext", newsBean.ext);
            db.update("news2", values, "_id=?", new String[] { String.valueOf(news._id) });
        }
    }

    /**
     * insert new message to local db
     *
     * @param context       context
     * @param user_id       user_id
     * @param bookName      book_name
     * @param book_id       book_id
     * @param current_month 当月
     */
    public static void insertPrevBillNews(Context context, final long user_id,
                                          String bookName, long book_id, long current_month) {
        // 插入新纪录到本地

        NewsBean.PrevBillBean prevBillBean = new NewsBean.PrevBillBean(book_id, current_month, false);

        // The message is published one month after current_month; for example a March month value
        // yields an April timestamp. ext carries the book id and month with hasNotified false.
        NewsBean newsBean = new NewsBean(
                0L,
                -1,
                "上月账单",
                String.format("【%s】上月账单已出，快来看看吧～", bookName),
                ChainCalendar.getInstance(current_month).add(Calendar.MONTH, 1).getTimeInMillis(),
                null,
                user_id,
                false,
                false,
                false,
                new Gson().toJson(prevBillBean)
        );

        SQLiteDatabase db = BillsDbHelper.getInstance(context).getWritableDatabase();
        ContentValues values = toContentValues(newsBean);

        // 查询相同的账本id的消息，如果已经存在则新纪录的_id采用查询到的记录的_id
        // 职务功能：保证每个账本最多发一条上月账单消息
        Cursor cursor = db.query(
                "news2",
                null,
                Columns.user_id + "=? "
                        + "AND " + Columns.is_delete + "=0 "
                        + "AND " + Columns.is_stub + "=0 "
                        + "AND " + Columns.type + "=-1",
                new String[] { String.valueOf(user_id) },
                null,
                null,
                null
        );
        // If the user already has a live type -1 message for this book, its _id is reused so the
        // replace below overwrites it. This keeps at most one such message per book.
        if (cursor.moveToFirst()) {
            do {
                long _id = cursor.getLong(cursor.getColumnIndex(Columns._id));
                String ext = cursor.getString(cursor.getColumnIndex(Columns.ext));
                NewsBean.PrevBillBean bean = new Gson().fromJson(ext, NewsBean.PrevBillBean.class);
                if (bean.bookLocalId == book_id) {
                    values.put("_id", _id);
                    break;
                }
            } while (cursor.moveToNext());
        }
        cursor.close();

        // With _id set, replace deletes the conflicting row and inserts the new values, so none of
        // the old row's fields are kept. Without _id a new row is added.
        db.replace("news2", null, values);
    }


    /**
     * Returns the first row for this user and server id, or null when there is none.
     */
    public static NewsBean findNews(Context context, final long user_id, long id) {
        SQLiteDatabase db = BillsDbHelper.getInstance(context).getWritableDatabase();
        Cursor cursor = db.query("news2", null,
                String.format("%s=? AND %s=?", Columns.user_id, Columns.id),
                new String[] { String.valueOf(user_id), String.valueOf(id) },
                null,
                null,
                null
        );
        NewsBean newsBean = null;
        if (cursor.moveToFirst()) {
            newsBean = NewsBean.valueOf(cursor);
        }
        cursor.close();
        return newsBean;
    }

    /**
     * Returns the user's undeleted, non-stub messages, newest publish_time first.
     */
    public static List<NewsBean> getNewsList(Context context, long user_id) {
        List<NewsBean> list = new ArrayList<>();
        SQLiteDatabase db = BillsDbHelper.getInstance(context).getReadableDatabase();
        Cursor cursor = db.query("news2", null,
                Columns.user_id + "=? "
                        + "AND " + Columns.is_delete + "=0 "
                        + "AND " + Columns.is_stub + "=0",
                new String[] { String.valueOf(user_id) },
                null,
                null,
                Columns.publish_time + " DESC"
        );
        if (cursor.moveToFirst()) {
            do {
                list.add(NewsBean.valueOf(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * 返回所有的 NewsBean 和 extBean 的组合
     */
    public static List<Pair<NewsBean, NewsBean.PrevBillBean>> getPrevBillPairs(Context context, long user_id) {
        // Unlike getNewsList, this does not filter out deleted or stub rows; it returns every type
        // -1 message paired with its parsed ext.
        List<Pair<NewsBean, NewsBean.PrevBillBean>> list = new ArrayList<>();
        SQLiteDatabase db = BillsDbHelper.getInstance(context).getReadableDatabase();
        Cursor cursor = db.query("news2", null,
                Columns.user_id + "=? "
                        + "AND " + Columns.type + "=-1",
                new String[] { String.valueOf(user_id) },
                null,
                null,
                null
        );
        if (cursor.moveToFirst()) {
            do {
                NewsBean newsBean = NewsBean.valueOf(cursor);
                Gson gson = new Gson();
                NewsBean.PrevBillBean prevBillBean = gson.fromJson(newsBean.ext, NewsBean.PrevBillBean.class);
                Pair<NewsBean, NewsBean.PrevBillBean> pair = new Pair<>(newsBean, prevBillBean);
                list.add(pair);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * The comparable yields 1 for a read message and 0 for an unread one, and
     * CollectionUtils.filter applies it to each message of getNewsList.
     */
    public static List<NewsBean> getUnreadNews(Context context, long user_id) {
        List<NewsBean> newsBeanList = getNewsList(context, user_id);
        return CollectionUtils.filter(newsBeanList, new Comparable<NewsBean>() {

            @Override
            public int compareTo(NewsBean other) {
                return other.isRead ? 1 : 0;
            }
        });
    }

    /**
     * Marks every row of the user read, including deleted and stub rows.
     */
    public static void markAllRead(Context context, long user_id) {
        SQLiteDatabase db = BillsDbHelper.getInstance(context).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("is_read", 1);
        db.update("news2", values, "user_id=?", new String[] { String.valueOf(user_id) });
    }

    /**
     * Rewrites only the hasNotified flag inside the ext JSON of the first type -1 message for the
     * book. The other columns are untouched.
     */
    public static void markPrevBillNotified(Context context,
                                            long user_id, long bookLocalId, boolean hasNotified) {
        // 获取一条上月账单数据
        SQLiteDatabase db = BillsDbHelper.getInstance(context).getWritableDatabase();
        Cursor cursor = db.query("news2", null,
                Columns.user_id + "=? "
                        + "AND " + Columns.type + "=-1",
                new String[] { String.valueOf(user_id) },
                null,
                null,
                null
        );

        if (cursor.moveToFirst()) {
            do {
                NewsBean newsBean = NewsBean.valueOf(cursor);
                String ext = newsBean.ext;
                NewsBean.PrevBillBean bean = new Gson().fromJson(ext, NewsBean.PrevBillBean.class);
                if (bean.bookLocalId == bookLocalId) {
                    ContentValues values = new ContentValues();
                    bean.hasNotified = hasNotified;
                    values.put("ext", new Gson().toJson(bean));
                    db.update("news2", values, "_id=?", new String[] { String.valueOf(newsBean._id) });
                    break;
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    /**
     * mark a news as 'read' by id
     */
    public static void markReadById(Context context, long id) {
        // Matches the local _id, not the server id stored in the id column.
        SQLiteDatabase db = BillsDbHelper.getInstance(context).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("is_read", 1);
        db.update("news2", values, "_id=?", new String[] { String.valueOf(id) });
    }

    /**
     * _id is left out, so an insert gets a fresh autoincrement key, and replace only overwrites a
     * row when the caller adds _id.
     */
    public static ContentValues toContentValues(NewsBean newsBean) {

        ContentValues values = new ContentValues();
        values.put("id", newsBean.id);
        values.put("type", newsBean.type);
        values.put("category", newsBean.category);
        values.put("title", newsBean.title);
        values.put("publish_time", newsBean.publishTime);
        values.put("url", newsBean.url);
        values.put("user_id", newsBean.userId);
        values.put("is_delete", newsBean.isDelete);
        values.put("is_read", newsBean.isRead);
        values.put("is_stub", newsBean.isStub);
        values.put("ext", newsBean.ext);
        return values;
    }

    /**
     * Looks up columns by name, so column order does not matter. Any nonzero flag value becomes
     * true.
     */
    public static NewsBean newsFromCursor(Cursor cursor) {

        return new NewsBean(
                cursor.getLong(cursor.getColumnIndex(Columns._id)),
                cursor.getLong(cursor.getColumnIndex(Columns.id)),
                cursor.getInt(cursor.getColumnIndex(Columns.type)),
                cursor.getString(cursor.getColumnIndex(Columns.category)),
                cursor.getString(cursor.getColumnIndex(Columns.title)),
                cursor.getLong(cursor.getColumnIndex(Columns.publish_time)),
                cursor.getString(cursor.getColumnIndex(Columns.url)),
                cursor.getLong(cursor.getColumnIndex(Columns.user_id)),
                cursor.getInt(cursor.getColumnIndex(Columns.is_delete)) != 0,
                cursor.getInt(cursor.getColumnIndex(Columns.is_read)) != 0,
                cursor.getInt(cursor.getColumnIndex(Columns.is_stub)) != 0,
                cursor.getString(cursor.getColumnIndex(Columns.ext))

        );
    }

}
