/*
 * Keeps one locally saved row per account in BillsUserInfo and summarizes which kinds of login
 * those accounts used. saveUser writes a row keyed by the unique uid index. loadUsers reads back
 * only userType, email and mobile, and describeUserTypes turns that list into a comma-joined label
 * string. saveUser and loadUsers are both synchronized on the class, so a save and a load never
 * overlap.
 */
package app.database.bills;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.aldator.timiclient.TimiApplication;
import com.aldator.timiclient.domain.User;

import java.util.ArrayList;
import java.util.List;

import app.mitator.db.BillsDbHelper;

public class BillsUserInfoDao {


    /**
     * 创建BillsUserInfo表
     *
     * @param db 数据库对象
     */
    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS BillsUserInfo"
                + " (ID integer  PRIMARY KEY AUTOINCREMENT DEFAULT 0,"
                + "uid integer DEFAULT 0 ,"
                + "name Varchar DEFAULT NULL,"
                + "remark Varchar DEFAULT NULL,"
                + "sex INTEGER DEFAULT 0,"
                + "birthday Varchar DEFAULT NULL,"
                + "imgUrl Varchar DEFAULT NULL,"
                + "provinceId integer DEFAULT 0,"
                + "province Varchar DEFAULT NULL,"
                + "cityId integer DEFAULT 0,"
                + "city Varchar DEFAULT NULL,"
                + "userType integer DEFAULT 0,"
                + "emailVerify integer DEFAULT 0,"
                + "email Varchar DEFAULT NULL,"
                + "mobile Varchar DEFAULT NULL,"
                + "mobileVerify integer DEFAULT 0,"
                + "nickname Varchar DEFAULT NULL,"
                + "isNameChange Boolean DEFAULT 0,"
                + "hasPassword integer DEFAULT 0, "
                + "bindGuihua integer, "
                + "credits integer);");
        // This unique index on uid is what makes the REPLACE in saveUser swap out an existing row
        // for the same uid instead of adding a second one.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS unique_idx_uid ON BillsUserInfo (uid)");
    }

    /**
     * 获取已保存用户的登录类型描述
     */
    public static String describeUserTypes() {
        // Users arrive ordered by userType ascending, so labels appear in that order.
        List<User> userList = BillsUserInfoDao.loadUsers();
        StringBuffer userTypeDescribe = new StringBuffer();
        List<String> userTypeList = new ArrayList<>();
        int allType = 0;
        for (User user : userList) {
            // Type 0 gets the email label only when mobile is null or empty and email is
            // non-empty. Types 1, 2 and 3 get their own labels, and any other value keeps the
            // mobile label.
            String userType = "手机号";//默认为手机类型
            if (user.getUserType() == 0) {
                //手机用户或邮箱用户
                if ((user.getMobile() == null || user.getMobile().length() == 0)
                        && user.getEmail() != null && user.getEmail().length() > 0) {
                    //有email并且手机号为空的情形判定为邮箱用户
                    userType = "邮箱";
                }
            } else if (user.getUserType() == 1) {
                userType = "微博";
            } else if (user.getUserType() == 2) {
                userType = "微信";
            } else if (user.getUserType() == 3) {
                userType = "QQ";
            }
            //集合不包含该类型才添加
            if (!userTypeList.contains(userType)) {
                userTypeList.add(userType);
            }
            // The sum of types, not the labels, decides the empty result below. Example: types 0,
            // 2, 2 give two labels and a sum of 4, so both labels are returned.
            allType += user.getUserType();
        }

        //用户类型之和为0即全部为手机或邮箱用户，返回空
        if (allType == 0) {
            return "";
        }

        //拼接登录类型描述
        for (int i = 0; i < userTypeList.size(); i++) {
            String userType = userTypeList.get(i);
            if (i > 0) {
                userTypeDescribe.append("，");
            }
            userTypeDescribe.append(userType);
        }
        return userTypeDescribe.toString();
    }


    /**
     * 查询所有用户
     *
     * @return 用户列表（仅含用户类型、邮箱和手机号）
     */
    public synchronized static List<User> loadUsers() {
        // The database is reached through the BillsDbHelper singleton built from the application
        // context. Each User carries only the three selected fields, and an empty table gives an
        // empty list.
        List<User> users = new ArrayList<User>();
        SQLiteDatabase db = BillsDbHelper.getInstance(TimiApplication.appContext)
                .getReadableDatabase();

        String sql = "select userType ,email, mobile from "
                + "BillsUserInfo Order By userType ASC";
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            do {
                User user = new User();
                user.setUserType(cursor.getInt(cursor.getColumnIndex("userType")));
                user.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                user.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
                users.add(user);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return users;
    }


    /**
     * 保存登录的用户信息
     *
     * @param user 用户
     */
    public synchronized static void saveUser(User user) {
        SQLiteDatabase db = BillsDbHelper.getInstance(TimiApplication.appContext)
                .getWritableDatabase();
        // REPLACE deletes any row with the same uid before inserting, so the row gets a new ID and
        // every listed column is rewritten from the user.
        String sql = "REPLACE INTO BillsUserInfo"
                + "(uid,"
                + "name,"
                + "remark,"
                + "sex,"
                + "birthday,"
                + "imgUrl,"
                + "provinceId,"
                + "province,"
                + "cityId,"
                + "city,"
                + "userType,"
                + "emailVerify,"
                + "email,"
                + "mobile,"
                + "mobileVerify,"
                + "nickname,"
                + "isNameChange,"
                + "hasPassword,"
                + "bindGuihua,"
                + "credits)" + " values" + "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        // Values follow the column list one for one; uid comes from getId, and provinceId and
        // cityId are always written as 0.
        db.execSQL(sql, new Object[]{
                user.getId(),
                user.getName(),
                user.getRemark(),
                user.getSex(),
                user.getBirthday(),
                user.getImgUrl(),
                0,
                user.getProvince(),
                0,
                user.getCity(),
                user.getUserType(),
                user.getEmailVerify(),
                user.getEmail(),
                user.getMobile(),
                user.getMobileVerify(),
                user.getNickname(),
                user.getIsNameChange(),
                user.getHasPassword(),
                user.isBindGuihua(),
                user.getCredits()});
    }
}
