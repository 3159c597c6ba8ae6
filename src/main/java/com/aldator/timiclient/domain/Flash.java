/*
 * Holds one message tied to a book: id, content URL, title, text, creation month and day strings,
 * type, owning book, a read flag and an expiry time in milliseconds. It is a plain Serializable
 * bean, and its three constructors fill growing subsets of the fields, leaving the rest at 0 or
 * null.
 */
package com.aldator.timiclient.domain;

import java.io.Serializable;

public class Flash implements Serializable{
    /**
     * Java serialization compares this value when reading, so keeping it at 1 lets old streams
     * load as long as field changes stay compatible.
     */
    private static final long serialVersionUID = 1L;
    private long id; //消息ID
    private String contentUrl;//内容URL
    private String title;//标题
    private String content;//内容
    private String yearMonthTime;//创建年月
    private String dayTime; //创建时间到了天
    private String type; //消息类型
    /**
     * An int here, while BookItem keeps bookId as a long.
     */
    private int bookId; //消息属于那个账本
    /**
     * Stored as an int; constructors that do not take it leave it at 0.
     */
    private int isRead;//是否已读

    /**
     * Stays 0 unless set by the last constructor or setExpireTimeMs.
     */
    private long mExpireTimeMs;

    public Flash() {
        super();
    }

    public Flash(long id, String contentUrl, String title, String content,
                 String yearMonthTime, String dayTime, String type, int bookId) {
        super();
        this.id = id;
        this.contentUrl = contentUrl;
        this.title = title;
        this.content = content;
        this.yearMonthTime = yearMonthTime;
        this.dayTime = dayTime;
        this.type = type;
        this.bookId = bookId;
    }

    public Flash(long id, String contentUrl, String title, String content,
                 String yearMonthTime, String dayTime, String type, int bookId, int isRead) {
        super();
        this.id = id;
        this.contentUrl = contentUrl;
        this.title = title;
        this.content = content;
        this.yearMonthTime = yearMonthTime;
        this.dayTime = dayTime;
        this.type = type;
        this.bookId = bookId;
        this.isRead = isRead;
    }

    /**
     * The expiry parameter is an int widened to long, so through this constructor it can be at
     * most Integer.MAX_VALUE ms, about 24.8 days; setExpireTimeMs accepts the full long range.
     */
    public Flash(long id, String contentUrl, String title, String content,
                 String yearMonthTime, String dayTime, String type, int bookId, int isRead, int expireTimeMs) {
        super();
        this.id = id;
        this.contentUrl = contentUrl;
        this.title = title;
        this.content = content;
        this.yearMonthTime = yearMonthTime;
        this.dayTime = dayTime;
        this.type = type;
        this.bookId = bookId;
        this.isRead = isRead;
        this.mExpireTimeMs = expireTimeMs;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getYearMonthTime() {
        return yearMonthTime;
    }

    public void setYearMonthTime(String yearMonthTime) {
        this.yearMonthTime = yearMonthTime;
    }

    public String getDayTime() {
        return dayTime;
    }

    public void setDayTime(String dayTime) {
        this.dayTime = dayTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public long getExpireTimeMs() {
        return mExpireTimeMs;
    }

    public void setExpireTimeMs(long expireTimeMs) {
        mExpireTimeMs = expireTimeMs;
    }
}
