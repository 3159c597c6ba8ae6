package com.aldator.timiclient.service;

import android.app.Service;
import android.content.Intent;

import app.ads.UserSession;
import app.network.SyncManager;

/**
 * Background sync run by SyncService on its own thread: syncs all data of a logged-in user, then
 * sends the "finish" broadcast, so AppOnForgroundRecever clears the flag and stops the service.
 */
public class SyncTask implements Runnable {

    private final Service service;

    public SyncTask(Service service) {
        this.service = service;
    }

    @Override
    public void run() {
        try {
            if (UserSession.getInstance().isLoggedIn()) {
                SyncManager.getInstance().syncAllData().toBlocking().lastOrDefault(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Intent syncIntent = new Intent("com.aldator.timiclient.appforground");
            syncIntent.putExtra("isSyncFinish", true);
            service.sendBroadcast(syncIntent);
        }
    }
}
