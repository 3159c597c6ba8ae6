/*
 * Callback pair for one DownloadInfo, called when its download finishes or fails.
 */
package com.dranero.adcommon.callback;

import com.dranero.adcommon.network.down.DownloadInfo;

public interface DownloadFileListener {
    void notifyDownloadFinish(DownloadInfo info);

    void notifyDownloadError(DownloadInfo info);
}
