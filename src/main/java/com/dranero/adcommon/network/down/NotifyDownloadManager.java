/*
 * A process-wide singleton keyed by download id. download derives the id from the ad's click URL,
 * stores the ad's listener under it and hands a DownloadInfo to DownloadManager. finishedDownload
 * and notifyCancle later remove the task, take that listener out by the info's id and tell it true
 * or false. notifyCancle also clears the notification.
 */
package com.dranero.adcommon.network.down;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;

import com.dranero.adcommon.ads.adbean.AdEmarNativeInfoDataImp;
import com.dranero.adcommon.callback.DownloadFinishNotifyListener;
import com.dranero.adcommon.utils.FileUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Starts the APK download of a download ad (its click URL) through DownloadManager and tells the
 * ad's listener whether it finished.
 */
public class NotifyDownloadManager {
    private static NotifyDownloadManager instance;
    private final Context context;
    private final Handler handler;
    private final Map<Long, DownloadFinishNotifyListener> listeners = new HashMap<Long, DownloadFinishNotifyListener>();

    private NotifyDownloadManager(Context context, Handler handler) {
        // Keeps the application context, so the singleton holds no activity.
        this.context = context.getApplicationContext();
        this.handler = handler;
    }

    /**
     * Only the first call's context and handler are stored; later arguments have no effect.
     */
    public static synchronized NotifyDownloadManager getInstance(Context context, Handler handler) {
        if (instance == null) {
            instance = new NotifyDownloadManager(context, handler);
        }
        return instance;
    }

    public void download(Context context, AdEmarNativeInfoDataImp bean, DownloadFinishNotifyListener listener) {
        String url = bean.getClick_url();
        if (url == null) {
            return;
        }
        // Masks off the sign so the id is never negative, e.g. a hash of -1 gives 2147483647; two
        // URLs with the same hash share an id and a file name.
        long id = url.hashCode() & 0x7fffffffL;
        String fileName = id + ".apk";
        DownloadInfo info = new DownloadInfo(id, bean.getTitle(), fileName, url, FileUtils.getBaseDir(context) + "/emar/download");
        // Downloading the same URL again replaces the earlier listener.
        listeners.put(id, listener);
        DownloadManager.getInstance().addDownloadTask(info, context, handler);
    }

    public void finishedDownload(DownloadInfo info) {
        DownloadManager.getInstance().delDownTask(info);
        DownloadFinishNotifyListener listener = listeners.remove(info.getId());
        if (listener != null) {
            listener.notifyDownloadFinish(true);
        }
    }

    public void notifyCancle(DownloadInfo info, int notifyId, String fileName) {
        DownloadManager.getInstance().delDownTask(info);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notifyId);
        DownloadFinishNotifyListener listener = listeners.remove(info.getId());
        if (listener != null) {
            listener.notifyDownloadFinish(false);
        }
    }
}
