/*
 * Keeps a tracking id for this install and logs register and login events. The id is read once
 * from private preferences, or generated and saved there, and is then cached in a static field.
 * Each event also stores the user id in the same preferences before it logs the action, the id and
 * the user.
 */
package com.lanbelio.trace;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.lanbelio.AndroidBaseLibrary;

import java.util.UUID;

/**
 * 用户行为追踪: 本机的追踪 id 和注册, 登录事件
 */
public class Track {
    private static final String TAG = "Track";
    private static final String PREFS = "lanbelio_track";
    private static String sRefId;

    /**
     * 本机安装的追踪 id, 首次取时生成并保存
     */
    public static synchronized String getRefId() {
        // Because the id is cached, preferences are read only on the first call in a process;
        // synchronization keeps concurrent first calls from generating two ids.
        if (sRefId == null) {
            SharedPreferences prefs = AndroidBaseLibrary.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            sRefId = prefs.getString("ref_id", null);
            if (sRefId == null) {
                // Dropping the dashes leaves 32 hex characters.
                sRefId = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("ref_id", sRefId).apply();
            }
        }
        return sRefId;
    }

    public static void onRegist(String userId) {
        trace(TraceAction.REGIST, userId);
    }

    public static void onLogin(String userId) {
        trace(TraceAction.LOGIN, userId);
    }

    private static void trace(TraceAction action, String userId) {
        AndroidBaseLibrary.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit().putString("user_id", userId).apply();
        Log.i(TAG, action + " " + getRefId() + " " + userId);
    }
}
