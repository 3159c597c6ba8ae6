/*
 * Keeps the running DownloadTask objects of one shared manager in a concurrent map and starts at
 * most four at once on AsyncTask's parallel pool. Each task removes itself through delDownTask
 * when it finishes. recycleAllTask cancels and drops them all. The first add installs
 * DownloadFileImp as the listener, which tasks read back through getDownloadFileListener.
 */
package com.dranero.adcommon.network.down;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import com.dranero.adcommon.callback.DownloadFileListener;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class DownloadManager {

    /**
     * Keys are the id concatenated with the file name: id 7 and "a.apk" give "7a.apk". A second
     * add with the same key replaces the map entry.
     */
    private ConcurrentMap<String, DownloadTask> concurrentMap = new ConcurrentHashMap<String, DownloadTask>();
    private static final DownloadManager downLoadManager = new DownloadManager();

    private DownloadFileListener downloadFileListener;

    public static DownloadManager getInstance() {
        return downLoadManager;
    }

    public DownloadFileListener getDownloadFileListener() {
        return downloadFileListener;
    }

    /**
     * 添加下载任务
     */
    public boolean addDownloadTask(DownloadInfo downloadInfo, Context context) {
        return addDownloadTask(downloadInfo, context, null);

    }

    /**
     * 添加下载任务
     */
    public boolean addDownloadTask(DownloadInfo downloadInfo, Context context, Handler handler) {
        boolean isTaskStart = false;
        // The default listener is installed only when none was set, so a listener given earlier
        // through setDownloadFileCallback stays in place.
        if (downloadFileListener == null) {
            downLoadManager.setDownloadFileCallback(DownloadFileImp.getInstance(context));
        }
        if (downloadInfo != null) {
            // With four tasks already in the map, a fifth add only shows a toast and returns
            // false. A null downloadInfo returns false without a toast.
            if (concurrentMap.size() < 4) {
                DownloadTask task;
                task = new DownloadTask(downloadInfo, context, handler);
                concurrentMap.put(downloadInfo.getId() + downloadInfo.getFileName(), task);
                // THREAD_POOL_EXECUTOR lets tasks run side by side instead of one after another on
                // AsyncTask's default serial executor.
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                isTaskStart = true;
            } else {
                Toast.makeText(context, "请先完成当前任务吧!", Toast.LENGTH_SHORT).show();
            }
        }
        return isTaskStart;
    }

    /**
     * 删除任务
     */
    public void delDownTask(DownloadInfo downloadInfo) {
        // A task calls this from its onPostExecute after its background work is done, so there the
        // call mainly frees one of the four slots.
        DownloadTask task = concurrentMap.get(downloadInfo.getId() + downloadInfo.getFileName());
        //before remove
        if (task != null) task.cancel(true);//cancle thread
        concurrentMap.remove(downloadInfo.getId() + downloadInfo.getFileName());

    }

    /**
     * 设置监听下载文件回调接口
     */
    public void setDownloadFileCallback(DownloadFileListener downloadFileListener) {

        this.downloadFileListener = downloadFileListener;
    }

    public void recycleAllTask() {

        Set<Map.Entry<String, DownloadTask>> set = concurrentMap.entrySet();
        // ConcurrentHashMap's iterator supports remove, so entries are dropped during the walk
        // without a ConcurrentModificationException.
        Iterator it = set.iterator();
        while (it.hasNext()) {
            Map.Entry<String, DownloadTask> entry = (Map.Entry<String, DownloadTask>) it.next();
            // 停止所有任务
            DownloadTask task = entry.getValue();
            task.cancel(true);
            it.remove();

        }

    }

}
