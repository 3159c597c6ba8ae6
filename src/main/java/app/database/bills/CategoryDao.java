/*
 * Reads rows of the level-one category table and turns each into a CategoryLevel1Bean. Instances
 * take the shared database helper, and a lazily created static instance built from the application
 * context serves callers without a Context.
 */
package app.database.bills;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.mitator.db.BillsDbHelper;

import com.aldator.timiclient.TimiApplication;
import com.aldator.timiclient.model.CategoryLevel1Bean;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO of Bill Category.
 *
 */
public class CategoryDao {

    public static CategoryDao instance;
    public BillsDbHelper dbHelper;

    public CategoryDao(Context context) {
        dbHelper = TimiApplication.helper;
        if (dbHelper == null) {
            dbHelper = BillsDbHelper.getInstance(context);
        }
    }

    /**
     * Created on the first call and reused afterwards.
     */
    public static CategoryDao getInstance() {
        if (instance == null) {
            instance = new CategoryDao(TimiApplication.appContext);
        }
        return instance;
    }

    public List<CategoryLevel1Bean> getAll() {
        return queryCategories(null, null);
    }

    /**
     * A null selection returns every row. A null projection selects all columns, so
     * CategoryLevel1Bean.valueOf sees the full row.
     */
    public final List<CategoryLevel1Bean> queryCategories(String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("category_level_1", null, selection, selectionArgs, null, null,
                null);

        List<CategoryLevel1Bean> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            list.add(CategoryLevel1Bean.valueOf(cursor));
        }
        cursor.close();
        return list;
    }

}
