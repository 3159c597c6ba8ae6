/*
 * Holds one download's identity and destination, which are fixed at construction. It also has
 * setters for progress (totalBytes, currentBytes, percentage) and for a failure exception, for
 * whatever runs the transfer. NotifyDownloadManager builds it with an id taken from the URL's
 * hash.
 */
package com.dranero.adcommon.network.down;

/** One APK download: where from, where to, and how far it has come. */
public class DownloadInfo {
    /**
     * The key NotifyDownloadManager uses to find this download's listener.
     */
    private long id;
    private String name;
    private String fileName;
    private String url;
    private String destination;
    private long resourceSize;
    private long totalBytes;
    private long currentBytes;
    /**
     * Set separately from the byte counts; nothing here derives it from them.
     */
    private double percentage;
    /**
     * Null until a failure is recorded with setException.
     */
    private Exception exception;

    public DownloadInfo(long id, String name, String fileName, String url, String destination) {
        this.id = id;
        this.name = name;
        this.fileName = fileName;
        this.url = url;
        this.destination = destination;
    }

    public long getId() {
        return id;
    }
    public String getName() {
        return name;
    }
    public String getFileName() {
        return fileName;
    }
    public String getUrl() {
        return url;
    }
    public String getDestination() {
        return destination;
    }
    public long getResourceSize() {
        return resourceSize;
    }
    public long getTotalBytes() {
        return totalBytes;
    }
    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }
    public long getCurrentBytes() {
        return currentBytes;
    }
    public void setCurrentBytes(long currentBytes) {
        this.currentBytes = currentBytes;
    }
    public double getPercentage() {
        return percentage;
    }
    public void setPercentage(double percentage) {
        this.percentage = percentage;
    }
    public Exception getException() {
        return exception;
    }
    public void setException(Exception exception) {
        this.exception = exception;
    }
}
