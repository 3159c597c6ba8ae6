package com.aldator.timiclient.recever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.aldator.timiclient.TimiApplication;
import com.aldator.timiclient.model.NewsBean;
import com.aldator.timiclient.ui.MainActivity;

import app.ads.UserSession;
import app.analytics.SensorsTracker;
import app.database.bills.NewsDao;

import org.json.JSONObject;

/**
 * desc: JPush自定义接收器，这里的intent是jpush专用的Intent
 */
public class MsgReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
    Bundle bundle = intent.getExtras();
    // Logs every received action and its main extras before any branching.
    Log.i("HHHH", intent.getAction());
    Log.i("HHHH", "JPushonReceive-" + "extras:" + bundle.getString("cn.jpush.android.EXTRA") + "：" +
            "title：" + bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE") +
            "：content：" + bundle.getString("cn.jpush.android.ALERT") +
            "：link：" + bundle.getString("cn.jpush.android.NOTIFICATION_URL"));
    //jpush透传消息接收
    if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
      String title = bundle.getString("cn.jpush.android.TITLE");
      String message = bundle.getString("cn.jpush.android.MESSAGE");
      String link = bundle.getString("cn.jpush.android.NOTIFICATION_URL");
      int notifyId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
      SensorsTracker.trackEvent("AppReceivedNotification", "msg_title", title, "link", link);

    }
    //jpush通知栏接收
    else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
      String title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
      String content = bundle.getString("cn.jpush.android.ALERT");
      String link = bundle.getString("cn.jpush.android.NOTIFICATION_URL");
      int notifyId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
      SensorsTracker.trackEvent("AppReceivedNotification", "msg_title", title, "link", link);
    }
    //jpush用户点击了打开通知栏消息
    else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
      Log.i("HHHH", "JPushonOpen-" + "extras:" + bundle.getString("cn.jpush.android.EXTRA") + "：" +
              "title：" + bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE") +
              "：content：" + bundle.getString("cn.jpush.android.ALERT") +
              "：link：" + bundle.getString("cn.jpush.android.NOTIFICATION_URL"));
      String title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
      String content = bundle.getString("cn.jpush.android.ALERT");
      String json = bundle.getString("cn.jpush.android.EXTRA");
      int notifyId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
      String contentType = bundle.getString("cn.jpush.android.CONTENT_TYPE");
      String html = bundle.getString("cn.jpush.android.HTML_PATH");
      String res = bundle.getString("cn.jpush.android.HTML_RES");
      String msgId = bundle.getString("cn.jpush.android.MSG_ID");

      // An opened notification without extra JSON stops here: no analytics event, nothing stored,
      // nothing opened.
      if (TextUtils.isEmpty(json))return;
      long id = 0;
      String link = null;
      try {
        // If parsing fails, id stays 0 and link stays null; the open event is still sent with a
        // null link, and nothing is stored or opened.
        JSONObject object = new JSONObject(json);
        id = object.optLong("id");
        // optString yields an empty string when "link" is absent, so the isEmpty check below skips
        // storing and opening.
        link = object.optString("link");
      } catch (Exception e) {
        e.printStackTrace();
      }

      SensorsTracker.trackEvent("AppOpenNotification", "msg_title", title, "link", link);

      if (!TextUtils.isEmpty(link)) {
        if (id > 0 && !link.startsWith("timi://")) {
          NewsBean news = new NewsBean(id, 0, null, null, 0, null, UserSession.getInstance().getId2(),
                  false, !TextUtils.equals(link, "notification://list"), true, null);

          // Uses the application context rather than the receiver's context for the database
          // write.
          NewsDao.saveNews(TimiApplication.appContext, news);
        }

        Log.i("HHHH", "MsgReceiver:" + link);
        // Runs for every non-empty link, whether or not a row was saved above.
        MainActivity.invoke(context, link);
      }
    }
  }
}
