package com.privilia.ads.sdk;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

/** Hands a file link of an ad page to the system download manager, shown in the notifications. */
public class FileDownloader {
    public static void download(Uri uri, AdResponse response) {
        Activity activity = ActivityTracker.current();
        if (activity == null) {
            return;
        }
        try {
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        } catch (Exception e) {
            Logger.error("FileDownloader.download", e);
        }
    }
}
