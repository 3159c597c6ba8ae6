/*
 * Handles a broadcast whose "data" extra is a JSON object with an "action" field. For "share" it
 * logs the "param" string and parses it into a KDFShareInfo; for "login" it starts a card store
 * sync, but only when a user is logged in. A parse error from either JSON library is printed and
 * the broadcast is dropped.
 */
package com.aldator.timiclient.recever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.aldator.timiclient.domain.KDFShareInfo;
import com.aldator.timiclient.service.CardStoreService;

import app.ads.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

public class KDFReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
    String data = intent.getStringExtra("data");
    try {
      if (!TextUtils.isEmpty(data)) {
        JSONObject object = new JSONObject(data);
        // getString throws JSONException when "action" is missing, and the catch below handles it.
        String action = object.getString("action");
        if ("share".equals(action) ) {
          String param = object.getString("param");
          Log.i("KDFinfo","param:"+param);
          KDFShareInfo kdfShareInfo = JSON.parseObject(param,KDFShareInfo.class);
        } else if ("login".equals(action) && UserSession.getInstance().isLoggedIn()) {
          CardStoreService.getInstance().sync(context,null);
        }
      }
    } catch (JSONException | com.alibaba.fastjson.JSONException e) {
      e.printStackTrace();
    }
  }
}
