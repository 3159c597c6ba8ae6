/*
 * NotifyDownloadManager passes true on finish and false on cancel.
 */
package com.dranero.adcommon.callback;

public interface DownloadFinishNotifyListener {
    void notifyDownloadFinish(boolean success);
}
