/*
 * Watches Wi-Fi broadcasts. Changes in signal strength and disconnects are only logged, while
 * Wi-Fi being turned on or off schedules reconnect attempts for the feedback connection.
 * scheduleReconnect() does nothing until the privacy notice has been shown; otherwise it posts
 * reconnectTask three times on the application handler. Each run connects only if CustService
 * reports it is not connected. The three action checks are separate ifs, so every intent is tested
 * against all three actions.
 */
package com.aldator.timiclient.recever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.lanbelio.feedback.CustService;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.aldator.timiclient.TimiApplication;
import com.aldator.timiclient.service.PrivacyService;

import app.common.FeedbackManager;

public class WifiReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
    if (intent.getAction().equals(WifiManager.RSSI_CHANGED_ACTION)) {
      Log.i("WebSocketListener", "wifi信号强度变化");
    }
    if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
      NetworkInfo networkInfo = intent.getParcelableExtra(
              WifiManager.EXTRA_NETWORK_INFO);
      if (networkInfo.getState().equals(NetworkInfo.State.DISCONNECTED)) {
        Log.i("WebSocketListener", "wifi断开");
      } else if (networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
      }
    }
    if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
      // A missing state extra defaults to disabled, so it also schedules reconnects.
      int wifistate = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);
      if (wifistate == WifiManager.WIFI_STATE_DISABLED) {
//        wifi关闭
        Log.i("WebSocketListener", "系统关闭wifi");
        // Both turning Wi-Fi off and turning it on lead to the same reconnect schedule.
        scheduleReconnect();
      } else if (wifistate == WifiManager.WIFI_STATE_ENABLED) {
//        wifi打开
        Log.i("WebSocketListener", "系统开启wifi");
        scheduleReconnect();
      }
    }
  }

  // Retries the feedback connection three times, one second apart
  public final void scheduleReconnect() {
    // Until the privacy notice has been shown, no reconnect is queued at all.
    if(!PrivacyService.getInstance().isPrivacyShown()){
      return;
    }
    for (int i = 1; i <= 3; i++) {
      // The delays come out as i=1: 0+900=900 ms, i=2: 100+1800=1900 ms, i=3: 200+2700=2900 ms.
      long delayMills = (i - 1) * 100 + i * 900;
      TimiApplication.handler.postDelayed(reconnectTask, delayMills);
    }
  }

  /**
   * One shared Runnable is posted three times; each run checks the connection again, so once a
   * connection is up the later runs do nothing.
   */
  public Runnable reconnectTask = new Runnable() {
    @Override
    public void run() {
      if (CustService.connected == false) {
        FeedbackManager.getInstance().connect();
      }
    }
  };
}
