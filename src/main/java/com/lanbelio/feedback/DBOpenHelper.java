/*
 * Opens the single feedback.db SQLite database and creates its one message table the first time
 * the file is opened. getHelper keeps one process-wide instance, built from whichever context is
 * passed on the first call.
 */
package com.lanbelio.feedback;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {

    private Context mContext;
    private static DBOpenHelper sInstance;

    private DBOpenHelper(Context context) {
        super(context, "feedback.db", null, 1);
        mContext = context;
    }

    /**
     * Synchronized so that concurrent first calls cannot build two helpers; later calls ignore
     * their context argument.
     */
    public static synchronized DBOpenHelper getHelper(Context context) {
        if (sInstance == null) {
            sInstance = new DBOpenHelper(context);
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //创建消息表
        String feedbackSQL = "CREATE TABLE tMessage (" +
                "ID INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                "msgId Varchar(64) NOT NULL, " +
                "msgType Varchar(30) NOT NULL, " +
                "content text," +
                "fromUserName Varchar(100) NOT NULL," +
                "fromUserNickName Varchar(100)," +
                "fromUserHeadImgUrl Varchar(500)," +
                "toUserName Varchar(100) NOT NULL," +
                "mediaThumbUrl Varchar(500), " +
                "mediaUrl Varchar(500), " +
                "mediaLocalPath Varchar(500), " +
                "topic Varchar(50) NOT NULL," +
                "createTime INTEGER," +
                "sent INTEGER default 0," +
                "read INTEGER default 0," +
                "exception INTEGER default 0," +
                "CONSTRAINT 'uniq_idx_msgId' UNIQUE (msgId COLLATE RTRIM ASC)" + ");";

        // msgId is unique under RTRIM collation, so ids differing only by trailing spaces count as
        // duplicates; the sent, read and exception flags are stored as 0 or 1 integers, defaulting
        // to 0.
        db.execSQL(feedbackSQL);
    }

    /**
     * The schema version is fixed at 1 in the constructor, so this is not called until that number
     * is raised.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
