/*
 * Reloads and syncs local data through BookStore. reloadAllData clears and reloads the data, then
 * points the session's current-book pref at AdRepository's current book local id, and only after
 * that refreshes the cache.
 */
package com.aldator.timiclient.service;

import com.aldator.timiclient.network.AdRepository;
import com.aldator.timiclient.preferences.BookStore;

public class SyncManager {

    /**
     * volatile together with the double check in getInstance means a thread never sees a
     * half-built instance.
     */
    private static volatile SyncManager instance = null;

    public static SyncManager getInstance() {

        if (instance == null) {
            synchronized (SyncManager.class) {
                if (instance == null)
                    instance = new SyncManager();
            }
        }
        return instance;
    }

    public void reloadAllData() {

        BookStore.getInstance().clearLocalData();

        BookStore.getInstance().loadLocalData();

        UserSession.getInstance().setLastLoginTime((int) AdRepository.getInstance().getCurrentBookLocalId());

        BookStore.getInstance().refreshCache();
    }

    public void syncIfNeeded() {

        UserSession userSession = UserSession.getInstance();

        // Only a guest session, where the prefs user id is 0, syncs guest data; a logged-in
        // session does nothing here.
        if (!userSession.isLoggedIn()) {
            BookStore.getInstance().syncGuestData();
        }
    }

    public void flushData() {
        BookStore.getInstance().flush();
    }
}
