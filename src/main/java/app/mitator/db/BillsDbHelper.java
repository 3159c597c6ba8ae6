/*
 * Opens and versions the app's SQLite database file "MitaTor.db" through one shared helper object.
 * The platform calls onCreate for a new file and onUpgrade when the stored version is below 16.
 * onCreate lays down the current schema, partly through the DAO classes' createTable methods.
 * onUpgrade carries an old database forward through a chain of version-gated steps, calling
 * migrateUserIds in the version 13 step to turn foreignKey values into numeric user ids and
 * assignGlobalIds in the version 14 step to number rows whose globalId is 0.
 */
package app.mitator.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.aldator.timiclient.domain.User;

import app.ads.UserSession;
import app.bills.item.CategoryLevel1Dao;
import app.database.bills.BillsUserInfoDao;
import app.database.bills.NewsDao;
import app.id.TimeIdGenerator;
import app.util.text.TextChecks;

public class BillsDbHelper extends SQLiteOpenHelper {
    /**
     * Kept so migrateUserIds can open the SharedPreferences files named after each foreignKey.
     */
    public Context context;

    public static BillsDbHelper instance;

    /**
     * Synchronized so two threads cannot both see null and build two helpers. The context from the
     * first call is the one kept, and later calls get the same object whatever context they pass.
     */
    public static synchronized BillsDbHelper getInstance(Context context) {
        if(instance == null) {
            instance = new BillsDbHelper(context);
        }

        return instance;
    }

    public BillsDbHelper(Context context) {
        // Version 16 drives the upgrade path: a database stored at a lower version is passed to
        // onUpgrade with that version as oldVersion.
        super(context, "MitaTor.db", null, 16);
        this.context = context;
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        // The defaults here (currency 'CNY', exchange_rate '1.0000' stored as text, budgetTimeDay
        // 10) match the ones the upgrade steps add, so new and upgraded books read alike.
        db.execSQL("CREATE TABLE MitaTor (ID integer  PRIMARY KEY AUTOINCREMENT DEFAULT NULL,bookId integer DEFAULT 0,globalId integer DEFAULT 0,bookName Varchar DEFAULT NULL,bookType integer DEFAULT NULL,bookCreate Long DEFAULT NULL,server_update_time Long DEFAULT 0,isSync Integer DEFAULT 0,isDel Integer DEFAULT 0,budget Float DEFAULT NULL,bookImage Varchar DEFAULT NULL,localImage Varchar DEFAULT NULL,bookCover Varchar DEFAULT NULL,budgetTimeDay integer DEFAULT 10,isBudgetAlert integer DEFAULT 0,hasNoti integer DEFAULT 0,isAlert integer DEFAULT 0,itemCount integer DEFAULT 0,notiedTime Varchar DEFAULT '',currency Varchar DEFAULT 'CNY',exchange_rate Varchar DEFAULT '1.0000', user_id Long DEFAULT 0)");
        db.execSQL("CREATE TABLE MitaTorItem (ID INTEGER  PRIMARY KEY AUTOINCREMENT DEFAULT NULL,itemId INTEGER DEFAULT 0,itemMoney Float DEFAULT NULL,globalId integer DEFAULT 0,itemPic Varchar DEFAULT NULL,itemType integer,user_id Long DEFAULT 0,bookId integer,bookLocalId integer,isSync Integer DEFAULT 0,isDel Integer DEFAULT 0,localImage Varchar DEFAULT NULL,itemCreate Long DEFAULT NULL,itemCreateYMD Varchar DEFAULT NULL,server_update_time Long DEFAULT 0,remark Varchar DEFAULT NULL,unnecessary Boolean DEFAULT 0,itemTypeName Varchar DEFAULT NULL,customDate Boolean DEFAULT 0)");
        db.execSQL("CREATE TABLE MitaTorItemUserType (ID integer  PRIMARY KEY AUTOINCREMENT DEFAULT NULL,typeName Varchar,typeValue integer,isUpload Boolean DEFAULT 0,user_id Long DEFAULT 0)");
        db.execSQL("CREATE TABLE user_category_level_2 (_ID integer  PRIMARY KEY AUTOINCREMENT DEFAULT 1,id integer,typeName Varchar ,foreign_typeValue integer,createTime Long,user_id Long DEFAULT 0,isUpload Boolean DEFAULT 0,isDelete Boolean DEFAULT 0,sequence Varchar)");
        // Allows only one level-2 category per typeName, parent typeValue and user, so inserting a
        // duplicate of that triple fails on the constraint.
        db.execSQL("CREATE UNIQUE INDEX weiyi ON user_category_level_2 (typeName, foreign_typeValue, user_id)");
        db.execSQL("CREATE TABLE IF NOT EXISTS book_category_budget (_id INTEGER PRIMARY KEY AUTOINCREMENT DEFAULT 1,book_local_id INTEGER, category_type_value INTEGER, value REAL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS Flash (_ID integer  PRIMARY KEY AUTOINCREMENT DEFAULT 1,id integer,title Varchar ,content Varchar ,contentUrl Varchar ,yearMonthTime Varchar,dayTime Varchar ,type Varchar,bookId integer DEFAULT 0,isRead integer DEFAULT 0)");

        CategoryLevel1Dao.createTable(db);
        NewsDao.createTable(db);
        BillsUserInfoDao.createTable(db);

        // These two columns are added the same way as in the version 16 step, so a fresh database
        // ends up with the same MitaTorItem columns as an upgraded one.
        db.execSQL("ALTER TABLE MitaTorItem ADD COLUMN serverCreateYMD Varchar(10) DEFAULT ''");
        db.execSQL("ALTER TABLE MitaTorItem ADD COLUMN serverCreate Long DEFAULT NULL");

        db.execSQL("UPDATE MitaTorItem SET serverCreateYMD=itemCreateYMD");
        db.execSQL("UPDATE MitaTorItem SET serverCreate=itemCreate");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Both tables are created before any gated step, so later ALTERs and the unique index on
        // user_category_level_2 find them even if the old file lacked them.
        db.execSQL("CREATE TABLE IF NOT EXISTS Flash (_ID integer  PRIMARY KEY AUTOINCREMENT DEFAULT 1,id integer,title Varchar ,content Varchar ,contentUrl Varchar ,yearMonthTime Varchar,dayTime Varchar ,type Varchar,bookId integer DEFAULT 0,isRead integer DEFAULT 0)");
        db.execSQL("CREATE TABLE IF NOT EXISTS user_category_level_2 (_ID integer  PRIMARY KEY AUTOINCREMENT DEFAULT 1,id integer  DEFAULT 0,typeName Varchar ,foreign_typeValue integer,createTime Long,user_id Long DEFAULT 0,isUpload Boolean DEFAULT 0,isDelete Boolean DEFAULT 0,sequence Varchar DEFAULT NULL)");
        // The steps are cumulative and run in ascending order: a database at version 2 runs every
        // block below, while one at version 12 runs only the 13, 14, 15 and 16 blocks.
        if(oldVersion < 3){
            db.execSQL("ALTER TABLE MitaTor ADD COLUMN bookImage Varchar DEFAULT NULL");
            db.execSQL("ALTER TABLE MitaTor ADD COLUMN localImage Varchar DEFAULT NULL");
            db.execSQL("ALTER TABLE MitaTor ADD COLUMN bookCover Varchar DEFAULT NULL");
            db.execSQL("ALTER TABLE MitaTor ADD COLUMN budgetTimeDay integer DEFAULT 10");
            db.execSQL("ALTER TABLE MitaTor ADD COLUMN isBudgetAlert integer DEFAULT 0");
            db.execSQL("ALTER TABLE MitaTor ADD COLUMN hasNoti integer DEFAULT 0");
            db.execSQL("ALTER TABLE MitaTor ADD COLUMN isAlert integer DEFAULT 0");
            db.execSQL("ALTER TABLE MitaTor ADD COLUMN itemCount integer DEFAULT 0");
            db.execSQL("ALTER TABLE MitaTor ADD COLUMN notiedTime Varchar DEFAULT ''");
            db.execSQL("ALTER TABLE MitaTorItem ADD COLUMN itemTypeName Varchar DEFAULT NULL");
            // The probe throws if Flash has no bookId column, and only then are both columns
            // added. Flash may just have been created above with those columns, and adding them
            // again would fail.
            try {
                db.rawQuery("select bookId from Flash", null).close();
            }catch (Exception e){
                db.execSQL("ALTER TABLE Flash ADD COLUMN bookId integer DEFAULT 0");
                db.execSQL("ALTER TABLE Flash ADD COLUMN isRead integer DEFAULT 0");

            }
            // Drops items whose bookLocalId matches no book ID. A row with a NULL bookLocalId is
            // kept, since NOT IN against NULL is not true.
            db.execSQL("DELETE FROM MitaTorItem WHERE bookLocalId NOT IN (SELECT ID FROM MitaTor)");
        }
        if(oldVersion < 4){
            //新增分类相关表
            db.execSQL("CREATE TABLE IF NOT EXISTS category_level_1 (_ID integer  PRIMARY KEY AUTOINCREMENT DEFAULT 1,id integer  DEFAULT 0,typeName Varchar ,typeAlias Varchar ,typeIcon Varchar,typeColor Varchar,typeValue INTEGER DEFAULT 0,selected Boolean DEFAULT 0,other Boolean DEFAULT 0,user_id Long DEFAULT 0)");
        }
        // Versions 5, 6, 11 and 12 have no step, so nothing changes for them.
        if (oldVersion < 7) {
            db.execSQL("ALTER TABLE category_level_1 ADD COLUMN isDefault Boolean DEFAULT 0");
            db.execSQL("ALTER TABLE category_level_1 ADD COLUMN hasRenamed Boolean DEFAULT 0");
        }

        if (oldVersion < 8) {
            //新增 globalId
            db.execSQL("ALTER TABLE MitaTor ADD COLUMN globalId integer DEFAULT 0");
            db.execSQL("ALTER TABLE MitaTorItem ADD COLUMN globalId integer DEFAULT 0");
        }

        if (oldVersion < 9) {
            //分类额度
            db.execSQL("CREATE TABLE IF NOT EXISTS book_category_budget (_id INTEGER PRIMARY KEY AUTOINCREMENT DEFAULT 1,book_local_id INTEGER, category_type_value INTEGER, value REAL)");
        }

        if (oldVersion < 10) {
            //多币种
            db.execSQL("ALTER TABLE MitaTor ADD COLUMN currency Varchar DEFAULT 'CNY'");
            db.execSQL("ALTER TABLE MitaTor ADD COLUMN exchange_rate Varchar DEFAULT '1.0000'");
            NewsDao.createTable(db);
        }

        if (oldVersion < 13) {
            //多账号
            db.execSQL("ALTER TABLE MitaTor ADD COLUMN user_id Long DEFAULT 0");
            db.execSQL("ALTER TABLE MitaTorItem ADD COLUMN user_id Long DEFAULT 0");
            db.execSQL("ALTER TABLE MitaTorItemUserType ADD COLUMN user_id Long DEFAULT 0");
            // When oldVersion is below 4, category_level_1 was just created in step 4 with user_id
            // already in it, so the column is added only to a table that existed before this
            // upgrade.
            if (oldVersion >= 4) {
                db.execSQL("ALTER TABLE category_level_1 ADD COLUMN user_id Long DEFAULT 0");
            }
            // All user_id columns must exist before the migrateUserIds calls below write to them.
            db.execSQL("ALTER TABLE user_category_level_2 ADD COLUMN user_id Long DEFAULT 0");
            //更新
            migrateUserIds(db, "MitaTor");
            migrateUserIds(db, "MitaTorItem");
            migrateUserIds(db, "MitaTorItemUserType");
            migrateUserIds(db, "user_category_level_2");
            // A category_level_1 table created in step 4 has no foreignKey column to read, so only
            // an older table is migrated.
            if (oldVersion >= 4) {
                migrateUserIds(db, "category_level_1");
            }
        }
        // Created after the version 13 step because the index covers user_id, and IF NOT EXISTS
        // skips it when onCreate or an earlier run already made it.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS weiyi ON user_category_level_2 (typeName, foreign_typeValue, user_id)");

        if (oldVersion < 14) {
            // 13->14
            // 更新账本，支付数据表，更新时间等字段
            db.execSQL("ALTER TABLE MitaTor ADD COLUMN server_update_time Long DEFAULT 0");
            db.execSQL("ALTER TABLE MitaTorItem ADD COLUMN server_update_time Long DEFAULT 0");
            db.execSQL("ALTER TABLE MitaTor ADD COLUMN isSync Long DEFAULT 0");
            db.execSQL("ALTER TABLE MitaTorItem ADD COLUMN isSync Long DEFAULT 0");
            db.execSQL("ALTER TABLE MitaTor ADD COLUMN isDel Long DEFAULT 0");
            db.execSQL("ALTER TABLE MitaTorItem ADD COLUMN isDel Long DEFAULT 0");

            // 迁移之前的数据，标记一下
            ContentValues values = new ContentValues();
            // Rows the old isUpload/isEdit/isDelete columns show as uploaded, unedited and not
            // deleted count as already synced. All other rows keep isSync 0.
            values.put("isSync", 1);
            db.update("MitaTor", values, "isUpload=1 AND isEdit=0 AND isDelete=0", null);
            db.update("MitaTorItem", values, "isUpload=1 AND isEdit=0 AND isDelete=0", null);

            ContentValues isDelValue = new ContentValues();
            isDelValue.put("isDel", 1);
            // Copies the old delete flag into the new isDel column.
            db.update("MitaTor", isDelValue, "isDelete=1", null);
            db.update("MitaTorItem", isDelValue, "isDelete=1", null);

            // 给账本、账单添加 globalId
            assignGlobalIds(db, "MitaTor");
            assignGlobalIds(db, "MitaTorItem");

            // 没有 bookImage, 使用 localImage 填充
            db.execSQL("UPDATE MitaTor SET bookImage=localImage WHERE (bookImage IS NULL OR bookImage='') AND (localImage IS NOT NULL AND localImage!='')");
            // Fills a missing remote image from the local one only when the local path is
            // non-empty, so existing bookImage or itemPic values are left as they are.
            db.execSQL("UPDATE MitaTorItem SET itemPic=localImage WHERE (itemPic IS NULL OR itemPic='') AND (localImage IS NOT NULL AND localImage!='')");
        }

        if (oldVersion < 15) {
            BillsUserInfoDao.createTable(db);
        }

        if (oldVersion < 16) {
            // 给 item 添加 serverCreateYMD 与 serverCreate，初始值取自 itemCreateYMD 与 itemCreate

            db.execSQL("ALTER TABLE MitaTorItem ADD COLUMN serverCreateYMD Varchar(10) DEFAULT ''");
            db.execSQL("ALTER TABLE MitaTorItem ADD COLUMN serverCreate Long DEFAULT NULL");

            // Copies the existing creation values into the new columns so every current item
            // starts with serverCreate equal to itemCreate.
            db.execSQL("UPDATE MitaTorItem SET serverCreateYMD=itemCreateYMD");
            db.execSQL("UPDATE MitaTorItem SET serverCreate=itemCreate");
        }
    }

    /**
     * 为 globalId 为 0 的记录逐条分配 globalId
     */
    public final void assignGlobalIds(SQLiteDatabase db, String table) {

        // Each matching row gets an id from the current time and the session's getId2. The
        // sequence starts at random and counts up row by row, so rows of the same millisecond
        // still get distinct ids.
        long sequence = (long) (Math.random() * Math.pow(2, 12));
        // Every row still at globalId 0 is selected. After the version 8 step that includes all
        // rows that never got one.
        Cursor cursor = db.query(table, null, "globalId=0", null, null, null, null);
        // An empty result skips the loop, and the cursor is still closed below.
        if (cursor.moveToFirst()) {
            do {
                // Assumes the table has an "ID" column, which both MitaTor and MitaTorItem have as
                // their primary key.
                long id = cursor.getLong(cursor.getColumnIndex("ID"));

                ContentValues values = new ContentValues();
                // For example, if the starting sequence is 2048, the first row gets 2048 and the
                // next row 2049, each combined with the millisecond at which its own update runs.
                values.put("globalId", new TimeIdGenerator(UserSession.getInstance().getId2(), sequence++).compose(System.currentTimeMillis()));
                // Each row is updated by its own primary key, so only that row gets this id.
                db.update(table, values, String.format("ID=%d", id), null);
            } while (cursor.moveToNext());
        }
        // Only the starting sequence is random; within one call the values are consecutive.
        cursor.close();
    }

    /**
     * foreignKey 转 id
     */
    public final void migrateUserIds(SQLiteDatabase db, String table) {
        // Grouping by foreignKey returns each distinct key once, so each preferences file is read
        // once per table.
        Cursor cursor = db.query(table, new String[]{"foreignKey"}, null, null, "foreignKey", null, null);
        if (cursor.moveToFirst()) {
            do {
                String id = cursor.getString(0);
                // Rows whose key fails TextChecks.isValidName are left with the default user_id of
                // 0.
                if (TextChecks.isValidName(id)) {

                    // 读取旧数据
                    SharedPreferences spf = context.getSharedPreferences(id, Context.MODE_PRIVATE);
                    // When the preference is absent, "{}" is parsed, so the User has no stored
                    // fields and its id comes from whatever User's defaults produce.
                    String userAll = spf.getString("PREFS_USER_INFO", "{}");
                    User user = new Gson().fromJson(userAll, User.class);
                    long newId = user.getId();

                    // 替换
                    ContentValues values = new ContentValues();
                    values.put("user_id", newId);
                    // The key is passed as a bound argument, and every row that shares it gets the
                    // same user_id in one update.
                    db.update(table, values, "foreignKey=?", new String[]{id});
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
    }
}
