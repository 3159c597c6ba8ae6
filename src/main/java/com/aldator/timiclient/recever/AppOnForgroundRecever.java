/*
 * Starts SyncService when the intent's isSyncFinish extra is absent or false and AppState.syncing
 * is false, setting the flag first so repeated broadcasts start it only once. A true extra clears
 * the flag and stops the service.
 */
package com.aldator.timiclient.recever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.aldator.timiclient.AppState;
import com.aldator.timiclient.service.SyncService;

/**
 * 广播接收器：准备开启后台同步程序
 *
 */
public class AppOnForgroundRecever extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		boolean isSyncFinish = intent.getBooleanExtra("isSyncFinish", false);
		if (!isSyncFinish){
			if (!AppState.syncing) {
				AppState.syncing = true;
				context.startService(new Intent(context, SyncService.class));
			}
		} else {
			AppState.syncing = false;
			context.stopService(new Intent(context, SyncService.class));
		}

	}
}
