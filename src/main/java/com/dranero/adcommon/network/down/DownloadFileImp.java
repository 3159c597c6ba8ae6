/*
 * Forwards download outcomes to NotifyDownloadManager as one shared listener. The context is
 * stored only by a getInstance call that finds no instance yet, so later calls keep the first
 * context.
 */
package com.dranero.adcommon.network.down;

import android.content.Context;

import com.dranero.adcommon.callback.DownloadFileListener;

public class DownloadFileImp implements DownloadFileListener {
    private Context context;
    private volatile static DownloadFileImp instance = null;

    /**
     *
     * 初始化下载监听
     */
    public static DownloadFileListener getInstance(Context context) {
        // The volatile field plus the second null check inside the lock make racing first calls
        // build just one instance.
        if (instance == null) {

            synchronized (DownloadFileImp.class) {
                if (instance == null) {
                    instance = new DownloadFileImp();
                }
            }
            instance.setContext(context);
        }
        return instance;
    }


    private void setContext(Context context) {
        this.context = context;
    }

    /**
     * 下载完成
     */
    @Override
    public void notifyDownloadFinish(DownloadInfo downloadInfo) {
        NotifyDownloadManager.getInstance(context,null).finishedDownload(downloadInfo);

    }

    /**
     * 下载出错
     */
    @Override
    public void notifyDownloadError(DownloadInfo downloadInfo) {
        // Failure is reported as a cancel notification, passing the id narrowed to int and the
        // file name.
        NotifyDownloadManager.getInstance(context,null).notifyCancle(downloadInfo, (int)downloadInfo.getId(),downloadInfo.getFileName());
    }

}
