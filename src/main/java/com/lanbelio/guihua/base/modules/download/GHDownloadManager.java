/*
 * Eagerly created, stateless singleton; getInstance always returns the same object.
 */
package com.lanbelio.guihua.base.modules.download;

/**
 * SDK 的下载管理 (GHHelper.getDownloader)
 */
public class GHDownloadManager {
    private static final GHDownloadManager INSTANCE = new GHDownloadManager();

    public static GHDownloadManager getInstance() {
        return INSTANCE;
    }
}
