/*
 * Stores first-level bill categories per user in the category_level_1 table, split into expense
 * rows (typeValue of zero or below) and income rows (typeValue above zero). Reads go through
 * readBean and writes through toContentValues, so both must follow the column list laid down in
 * createTable. Rows are found by user_id plus typeValue rather than by the autoincrement _ID. The
 * isDefault, hasRenamed and selected flags decide which list a row appears in and how
 * resetCategories restores it. Database handles come from the inherited dbHelper.
 */
package app.bills.item;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.aldator.timiclient.model.CategoryLevel1Bean;

import app.ads.UserSession;
import app.database.bills.BaseDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 一级分类（类目）数据库操作
 */
public class CategoryLevel1Dao extends BaseDao {
    /**
     * Shared instance built lazily by getInstance; it is public, so callers can also read or set
     * it directly.
     */
    public static CategoryLevel1Dao instance;

    /**
     * 获取默认实例
     */
    public static CategoryLevel1Dao getInstance() {
        // The outer test skips locking once the instance exists. The inner test, inside the class
        // lock, stops two threads that both saw null from each building an instance.
        if (instance == null) {
            synchronized (CategoryLevel1Dao.class) {
                if (instance == null) {
                    instance = new CategoryLevel1Dao();
                }
            }
        }
        return instance;
    }

    /**
     * 建表
     *
     * @param db 数据库对象
     */
    public static void createTable(SQLiteDatabase db) {
        // _ID is the SQLite row key, while id holds a separate number copied from the bean.
        // user_id is declared Varchar, but every query binds it as a long turned into a String.
        db.execSQL("CREATE TABLE IF NOT EXISTS category_level_1"
                + " (_ID integer  PRIMARY KEY AUTOINCREMENT DEFAULT 1,"
                + "id integer  DEFAULT 0,"
                + "typeName Varchar ,"
                + "typeAlias Varchar ,"
                + "typeIcon Varchar,"
                + "typeColor Varchar,"
                + "typeValue INTEGER DEFAULT 0,"
                + "selected Boolean DEFAULT 0,"
                + "isDefault Boolean DEFAULT false,"
                + "hasRenamed Boolean DEFAULT false,"
                + "other Boolean DEFAULT 0,"
                + "user_id Varchar DEFAULT NULL" + ")");
    }

    /**
     * Removes every category row of this user, both expense and income kinds.
     */
    public void deleteByUserId(long userId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("category_level_1", "user_id=?",
                new String[]{String.valueOf(userId)});
    }

    /**
     * 从数据库游标中读取一级分类对象
     *
     * @param cursor 数据库游标
     * @return 一级分类对象
     */
    public final CategoryLevel1Bean readBean(Cursor cursor) {
        // Column positions are looked up by name on each call, so it works with any cursor
        // carrying all the table's columns, such as the null projections used below.
        CategoryLevel1Bean cate = new CategoryLevel1Bean();
        cate.setId(cursor.getLong(cursor.getColumnIndex("id")));
        cate.setTypeName(cursor.getString(cursor.getColumnIndex("typeName")));
        cate.setTypeAlias(cursor.getString(cursor.getColumnIndex("typeAlias")));
        cate.setTypeIcon(cursor.getString(cursor.getColumnIndex("typeIcon")));
        cate.setTypeColor(cursor.getString(cursor.getColumnIndex("typeColor")));
        cate.setTypeValue(cursor.getInt(cursor.getColumnIndex("typeValue")));
        cate.setSelected(toBoolean(cursor.getInt(cursor
                .getColumnIndex("selected"))));
        cate.setDefault(toBoolean(cursor.getInt(cursor
                .getColumnIndex("isDefault"))));
        cate.setHasRenamed(toBoolean(cursor.getInt(cursor
                .getColumnIndex("hasRenamed"))));
        cate.setOther(toBoolean(cursor.getInt(cursor
                .getColumnIndex("other"))));
        // user_id is read back with getLong, matching the long written by toContentValues.
        cate.setUserId(cursor.getLong(cursor.getColumnIndex("user_id")));
        return cate;
    }

    /**
     * Returns the first row for the user and typeValue, or null when none match. The cursor is
     * closed before returning.
     */
    public CategoryLevel1Bean findByUserAndType(long userId, int type) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("category_level_1", null, "user_id"
                + "=? AND " + "typeValue" + "=?", new String[]{
                String.valueOf(userId), String.valueOf(type)}, null, null, null);
        CategoryLevel1Bean cate = null;
        if (cursor.moveToFirst()) {
            cate = readBean(cursor);
        }
        cursor.close();
        return cate;
    }

    /**
     * Same lookup as findByUserAndType, but for the user held by UserSession. The loop walks every
     * match and keeps the last one read, so with duplicate rows it can return a different row than
     * findByUserAndType, which keeps the first.
     */
    public CategoryLevel1Bean findByType(int typeValue) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The :tb1 token is handed, with the table name, to replacePlaceholders before the query
        // runs.
        String sql = "SELECT * FROM :tb1" + " WHERE "
                + "user_id" + "=?" + " AND " + "typeValue" + "=?";
        final String parsedSql = replacePlaceholders(sql, "category_level_1");
        Cursor cursor = db.rawQuery(parsedSql, new String[]{
                String.valueOf(UserSession.getInstance().getUserId()),
                Integer.toString(typeValue)});
        CategoryLevel1Bean cate = null;
        while (cursor.moveToNext()) {
            cate = readBean(cursor);
        }
        cursor.close();
        return cate;
    }

    /**
     * 查找特定默认类目
     *
     * @param isOutlay 是否是支出
     * @return 一级分类对象
     */
    public CategoryLevel1Bean findDefault(boolean isOutlay) {
        // The expense default is the row with typeValue 0 and the income default the row with
        // typeValue 1, both for the session user. Returns null when that row is missing.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        final String sql = isOutlay ? ("SELECT * FROM :tb1 WHERE user_id=? AND typeValue=0")
                : ("SELECT * FROM :tb1 WHERE user_id=? AND typeValue=1");
        final String parsedSql = replacePlaceholders(sql, "category_level_1");
        Cursor cursor = db.rawQuery(parsedSql, new String[]{String.valueOf(UserSession
                .getInstance().getUserId())});
        CategoryLevel1Bean cate = null;
        if (cursor.moveToFirst()) {
            cate = readBean(cursor);
        }
        cursor.close();
        return cate;
    }

    /**
     * 查询用户添加的类目列表
     *
     * @param userId    用户ID
     * @param isOutLlay 是否是支出
     * @return 一级分类列表
     */
    public List<CategoryLevel1Bean> listCustomCategories(long userId,
                                                         boolean isOutLlay) {
        // Custom rows are those neither default nor renamed. Expense values run 0, -1, -2 and so
        // on, so DESC lists them from 0 downward, while income uses ASC to list 1, 2, 3 upward.
        // Example: expense values -3, 0, -1 come back as 0, -1, -3.
        ArrayList<CategoryLevel1Bean> cates = new ArrayList<CategoryLevel1Bean>();
        String where;
        String order;
        if (isOutLlay) {
            where = "user_id=? AND isDefault=0 AND "
                    + "hasRenamed=0 AND typeValue<=0";
            order = "typeValue DESC";
        } else {
            where = "user_id=? AND isDefault=0 AND "
                    + "hasRenamed=0 AND typeValue>0";
            order = "typeValue ASC";
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.query("category_level_1", null, where,
                new String[]{String.valueOf(userId)}, null, null, order);
        if (cursor.moveToFirst()) {
            do {
                cates.add(readBean(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return cates;
    }

    /**
     * 查询用户默认或重命名的类目列表
     *
     * @param userId  用户ID
     * @param outlay  是否是支出
     * @return 一级分类列表
     */
    public List<CategoryLevel1Bean> listDefaultOrRenamed(long userId,
                                                         boolean outlay) {
        // Picks rows that are default or renamed. Sorting on isDefault DESC puts default rows
        // before renamed-only ones, then typeValue is ordered as in listCustomCategories.
        ArrayList<CategoryLevel1Bean> cates = new ArrayList<CategoryLevel1Bean>();
        String where;
        String order;
        if (outlay) {
            where = "user_id=? AND (isDefault=1 OR "
                    + "hasRenamed=1) AND typeValue<=0";
            order = "isDefault DESC, typeValue DESC";
        } else {
            where = "user_id=? AND (isDefault=1 OR "
                    + "hasRenamed=1) AND typeValue>0";
            order = "isDefault DESC, typeValue ASC";
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.query("category_level_1", null, where,
                new String[]{String.valueOf(userId)}, null, null, order);
        if (cursor.moveToFirst()) {
            do {
                cates.add(readBean(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return cates;
    }

    /**
     * 查询用户选择的类目列表
     *
     * @param userId    用户ID
     * @param isOutlay 是否是支出
     * @return 一级分类列表
     */
    public List<CategoryLevel1Bean> listSelected(long userId, boolean isOutlay) {
        // Only rows with selected set, in the same typeValue order as the other list queries; an
        // empty list when none match.
        ArrayList<CategoryLevel1Bean> cates = new ArrayList<CategoryLevel1Bean>();
        String where;
        String order;
        if (isOutlay) {
            where = "user_id=? AND selected"
                    + "=1 AND typeValue<=0";
            order = "typeValue DESC";
        } else {
            where = "user_id=? AND selected=1 AND "
                    + "typeValue>0";
            order = "typeValue ASC";
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.query("category_level_1", null, where,
                new String[]{String.valueOf(userId)}, null, null, order);
        if (cursor.moveToFirst()) {
            do {
                cates.add(readBean(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return cates;
    }

    /**
     * Writes every bean field; _ID is left out so SQLite assigns it. The returned row ID is -1
     * when the insert fails. No check is made for an existing row with the same user and
     * typeValue.
     */
    public long insertBean(CategoryLevel1Bean cate) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        return db.insert("category_level_1", null, toContentValues(cate));
    }

    public boolean hasCategories(long userId) {
        boolean has = false;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Asks SQLite for one COUNT(1) value instead of reading rows. Returns true when the user
        // has at least one row of either kind.
        Cursor cursor = db.query("category_level_1", new String[]{"COUNT(1)"},
                "user_id=?", new String[]{String.valueOf(userId)},
                null, null, null);
        if (cursor.moveToFirst()) {
            has = cursor.getInt(0) > 0;
        }
        cursor.close();
        return has;
    }

    /**
     * 用户是否添加过类目
     *
     * @param userId  用户ID
     * @param isOutlay 是否是支出
     * @return 用户是否添加过一级类目列表
     */
    public boolean hasCustomCategories(long userId, boolean isOutlay) {
        // Uses the same filter as listCustomCategories. Returns true once one matching row exists,
        // without reading its columns.
        String where;
        if (isOutlay) {
            where = "user_id=? AND isDefault=0 AND "
                    + "hasRenamed=0 AND typeValue<=0";
        } else {
            where = "user_id=? AND isDefault=0 AND "
                    + "hasRenamed=0 AND typeValue>0";
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.query("category_level_1", null, where,
                new String[]{String.valueOf(userId)}, null, null, null);
        boolean has = cursor.moveToFirst();
        cursor.close();
        return has;
    }

    /**
     * 修改用户的类目
     *
     * @param userId   用户ID
     * @param nickname 别名
     * @param selected 是否选择
     * @param renamed  是否重命名
     * @param type     类型
     */
    public void updateUserCategory(long userId, String nickname, int selected,
                                   int renamed, int type) {
        // Changes only alias, selected and hasRenamed. Every row matching the user and typeValue
        // is updated, and nothing happens when none match.
        ContentValues values = new ContentValues();
        values.put("typeAlias", nickname);
        values.put("selected", selected);
        values.put("hasRenamed", renamed);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.update("category_level_1", values, "user_id=? AND "
                + "typeValue=?", new String[]{String.valueOf(userId),
                String.valueOf(type)});
    }

    /**
     * 还原用户类目
     *
     * @param userId       用户ID
     * @param isExpenditure 是否是支出
     */
    public void resetCategories(long userId, boolean isExpenditure) {
        // The isDefault=? placeholder lets this one filter serve both update passes below.
        String where;
        if (isExpenditure) {
            where = "user_id=? AND isDefault=? AND "
                    + "typeValue<=0";
        } else {
            where = "user_id=? AND isDefault=? AND "
                    + "typeValue>0";
        }
        // First pass: default rows of the chosen kind lose their alias and renamed flag and become
        // selected.
        ContentValues values = new ContentValues();
        values.put("typeAlias", "");
        values.put("selected", 1);
        values.put("hasRenamed", 0);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.update("category_level_1", values, where, new String[]{
                String.valueOf(userId), "1"});

        // Second pass: non-default rows of the same kind are cleared the same way but deselected,
        // so only defaults stay selected. Example for expense: a default row at 0 and a custom row
        // at -5 end with selected 1 and 0.
        values = new ContentValues();
        values.put("typeAlias", "");
        values.put("selected", 0);
        values.put("hasRenamed", 0);
        db = dbHelper.getWritableDatabase();
        db.update("category_level_1", values, where, new String[]{
                String.valueOf(userId), "0"});
    }

    /**
     * @param categoryLevel1 一级分类实体
     * @return 数据库插入对象
     */
    public final ContentValues toContentValues(CategoryLevel1Bean categoryLevel1) {
        // _ID is left out, so an insert gets a fresh key and an update keeps the existing one.
        // Every other column is written, so updateBean overwrites the whole row.
        ContentValues values = new ContentValues();
        values.put("id", categoryLevel1.getId());
        values.put("typeName", categoryLevel1.getTypeName());
        values.put("typeAlias", categoryLevel1.getTypeAlias());
        values.put("typeIcon", categoryLevel1.getTypeIcon());
        values.put("typeColor", categoryLevel1.getTypeColor());
        values.put("typeValue", categoryLevel1.getTypeValue());
        values.put("selected", categoryLevel1.isSelected());
        values.put("other", categoryLevel1.isOther());
        values.put("user_id", categoryLevel1.getUserId());
        values.put("isDefault", categoryLevel1.isDefault());
        values.put("hasRenamed", categoryLevel1.isHasRenamed());
        return values;
    }

    /**
     * The bean's userId and typeValue act as the key: every matching row takes all fields of the
     * bean, including id.
     */
    public void updateBean(CategoryLevel1Bean cate) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = toContentValues(cate);
        db.update("category_level_1", values, "user_id=? AND "
                        + "typeValue=?",
                new String[]{String.valueOf(cate.getUserId()),
                        String.valueOf(cate.getTypeValue())});
    }
}
