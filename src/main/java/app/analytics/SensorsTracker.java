/*
 * Wraps the analytics SDK. buildProperties turns alternating key/value varargs into the JSONObject
 * that trackEvent and profileSet2 send, and loginUser and logoutUser switch the SDK identity
 * between the user id and Track's ref id. logUserInfo gathers profile fields from the session
 * user, the bill repository and the item DAO and pushes them through profileSet2, which also
 * records the push time in UserPrefs.
 */
package app.analytics;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.lanbelio.trace.Track;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.aldator.timiclient.TimiApplication;
import com.aldator.timiclient.domain.User;

import app.ads.UserSession;
import app.bills.item.BillItemDao;
import app.common.DateUtils;
import app.content.BillRepository;
import app.content.UserPrefs;

import java.util.List;

import org.json.JSONObject;

public class SensorsTracker {

    // args are alternating key/value pairs; null and empty values are skipped
    @NonNull
    public static JSONObject buildProperties(Object[] args) {
        JSONObject properties = new JSONObject();
        // An empty array or one with an odd length yields an empty object; for example ("a", 1,
        // "b") gives {}.
        if (args != null && args.length > 0 && args.length % 2 == 0) {
            try {
                // i advances twice per pass, once inside the key read and once by the loop, so
                // ("a", 1, "b", "") gives {"a":1}. A non-String key throws a ClassCastException,
                // which is caught below, so only the pairs put before it are kept.
                for (int i = 0; i < args.length; i++) {
                    String key = (String) args[i++];
                    Object value = args[i];

                    if (value == null) {
                        continue;
                    }

                    if (value instanceof List) {
                        // Lists are sent as their toString text, for example "[x, y]".
                        value = value.toString();
                    }

                    if (value instanceof CharSequence) {
                        if (((CharSequence) value).length() == 0) {
                            continue;
                        }
                    }
                    properties.put(key, value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return properties;
    }



    public static void loginUser(long id){
        Log.i("DDDDD","SensorsDataAPI.sharedInstance().loginID"+id);
        SensorsDataAPI.sharedInstance().login(String.valueOf(id));
    }

    public static void logoutUser(){
        SensorsDataAPI.sharedInstance().logout();
        // After logout the SDK is identified with the ref id, so later events are tied to that id
        // rather than to the logged-out user.
        SensorsDataAPI.sharedInstance().identify(Track.getRefId());
    }

    public static void profileSet2(Object... args) {
        UserPrefs.getInstance().getGlobalLong("track_user_info_time"+UserPrefs.getInstance().getUserId());
        SensorsDataAPI.sharedInstance().profileSet(buildProperties(args));
        // The timestamp key includes the current user id, so each user has a separate record.
        UserPrefs.getInstance().setGlobalLong("track_user_info_time"+UserPrefs.getInstance().getUserId(),System.currentTimeMillis());
    }


    public static void logUserInfo(User user,String TAG){
        Log.i("DDDDD",TAG+"--getAnonymousId:"+SensorsDataAPI.sharedInstance().getAnonymousId()+"--getDistinctId:"+SensorsDataAPI.sharedInstance().getDistinctId()+"--getLoginId:"+SensorsDataAPI.sharedInstance().getLoginId());
        Log.i("DDDDD",TAG+"--profileSetUser:formatWithTime:"+DateUtils.formatDateTime(BillRepository.getInstance().getLastBookId())+"getEarliestBookCrtTime:"+BillRepository.getInstance().getLastBookId());
        // Falls back to the session user when no user is passed.
        User profileUser=user==null? UserSession.getInstance().getUser():user;
        profileSet2(
                "name",profileUser.getName(),
                "nickname",TextUtils.isEmpty(profileUser.getNickname())?"未设置":profileUser.getNickname(),
                "credits",profileUser.getCredits(),
                "loginId",profileUser.getId()==0? Track.getRefId():profileUser.getId(),
                "gender",profileUser.getSex()==0?"女":(profileUser.getSex()==1?"男":(profileUser.getSex()==2?"未登录":"未设置")),
                "birthday",TextUtils.isEmpty(profileUser.getBirthday())?"未设置":profileUser.getBirthday(),
                "regist_date", DateUtils.formatDateTime(BillRepository.getInstance().getLastBookId()),
                "book_count",BillRepository.getInstance().getBookCount(),
                "expend_count",BillItemDao.getInstance().getUserExpenseItems(0L, Long.MAX_VALUE).size(),
                "income_count", BillItemDao.getInstance().getUserIncomeItems(0L, Long.MAX_VALUE).size(),
                "income_sum",BillRepository.getInstance().getTotalBudget(),
                "expend_sum",BillRepository.getInstance().getTotalSum(),
                "DownloadChannel",TimiApplication.sChannel);
    }


    public static void trackEvent(String eventName, Object... args) {
        SensorsDataAPI.sharedInstance().track(eventName, buildProperties(args));
    }

}
