/*
 * Gives subclasses the shared database helper, creating it on first use through a double-checked
 * lock on the class so that threads constructing DAOs at the same moment build it only once.
 * Helpers substitute numbered ":tbN" table tokens in SQL and turn integer flags into booleans.
 */
package app.database.bills;

import app.mitator.db.BillsDbHelper;

import com.aldator.timiclient.TimiApplication;

/**
 * Base Database Access Object
 *
 */
public class BaseDao {

    public transient BillsDbHelper dbHelper;

    public BaseDao() {
        if (TimiApplication.helper == null) {
            synchronized (BaseDao.class) {
                if (TimiApplication.helper == null) {
                    TimiApplication.helper = BillsDbHelper.getInstance(TimiApplication.appContext);
                }
            }
        }
        dbHelper = TimiApplication.helper;
    }

    public String replacePlaceholders(String sql, String... tables) {
        if (tables != null && tables.length > 0 && sql != null) {
            for (int i = 0; i < tables.length; i++) {
                sql = sql.replace(":tb" + (i + 1), tables[i]);
            }
        }
        return sql;
    }

    public boolean toBoolean(int i) {
        return i != 0;
    }

}
