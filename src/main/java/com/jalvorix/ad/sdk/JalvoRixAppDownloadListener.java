package com.jalvorix.ad.sdk;

/** Told of the download of an app an ad offers. */
public interface JalvoRixAppDownloadListener {
    void onDownloadFinished(String fileName, String appName);
}
