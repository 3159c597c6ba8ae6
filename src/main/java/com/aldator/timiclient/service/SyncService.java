/*
 * Runs a SyncTask on a new thread for each start command while WebUtils reports a network
 * connection. Otherwise it broadcasts the com.aldator.timiclient.appforground action with
 * isSyncFinish set to true, the extra AppOnForgroundRecever reads to clear AppState.syncing and
 * stop this service.
 */
package com.aldator.timiclient.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.aldator.timiclient.TimiApplication;

import app.bills.item.CategoryLevel1Dao;
import app.common.WebUtils;

/**
 * 同步服务
 *
 */
public class SyncService extends Service {

	CategoryLevel1Dao store;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null makes the service unbindable, so it runs only through startService and
		// stopService.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		store = CategoryLevel1Dao.getInstance();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		store = null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(WebUtils.isNetworkConnected()){

			new Thread(new SyncTask(this)).start();

		}else {
			Intent syncIntent =new Intent("com.aldator.timiclient.appforground");
			syncIntent.putExtra("isSyncFinish", true);
			TimiApplication.mInstance.sendBroadcast(syncIntent);
		}

		return super.onStartCommand(intent, flags, startId);
	}

}
