/*
 * Mutable holder of three strings (the download URL, the app name and the report URL) with plain
 * accessors. Each starts null until set, and nothing is checked or derived.
 */
package com.dranero.adcommon.network.down;

/** The app a reward video offers for download, and its report URL. */
public class RewardVideoDownloadInfo {
    private String url;
    private String appName;
    private String emar_report_url;

    public String getUrl() {
        return url;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    public String getAppName() {
        return appName;
    }
    public void setAppName(String appName) {
        this.appName = appName;
    }
    public String getEmar_report_url() {
        return emar_report_url;
    }
    public void setEmar_report_url(String emar_report_url) {
        this.emar_report_url = emar_report_url;
    }
}
