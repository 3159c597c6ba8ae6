/*
 * Holds one news item: a local row id, the server fields, and read, delete and placeholder flags.
 * parse builds an item from a network ResponseNews and tags it with the current session user,
 * while valueOf leaves cursor reading to NewsDao. PrevBillBean is a separate small holder for a
 * book, a time and whether a notification has been sent.
 */
package com.aldator.timiclient.model;

import android.database.Cursor;

import com.aldator.timiclient.network.model.ResponseNews;

import app.database.bills.NewsDao;
import app.ads.UserSession;

public class NewsBean {

    public static final String TAG = "NewsBean";

    public long _id;

    public long id;
    public int type;
    public String category;
    public String title;
    public long publishTime;
    public String url;
    public long userId;
    public boolean isDelete;
    public boolean isRead;
    public boolean isStub;//是否是假数据
    public String ext;

    /**
     * Sets _id to 0, unlike the -1 that the budget and category beans use for the same field.
     */
    public NewsBean(long id, int type, String category, String title, long publishTime, String url, long userId, boolean isDelete, boolean isRead, boolean isStub,String ext) {
        this(0, id, type, category, title, publishTime, url, userId, isDelete, isRead, isStub,ext);
    }

    public NewsBean(long _id, long id, int type, String category, String title, long publishTime, String url, long userId, boolean isDelete, boolean isRead, boolean isStub, String ext) {
        this._id = _id;
        this.id = id;
        this.type = type;
        this.category = category;
        this.title = title;
        this.publishTime = publishTime;
        this.url = url;
        this.userId = userId;
        this.isDelete = isDelete;
        this.isRead = isRead;
        this.isStub = isStub;
        this.ext = ext;
    }

    /**
     * is_delete maps to true for any nonzero value, and isRead and isStub start false. userId is
     * taken from UserSession at the moment of the call, so an item stores whatever id the session
     * reports then.
     */
    public static NewsBean parse(ResponseNews responseNews) {
        return new NewsBean(responseNews.id, responseNews.type, responseNews.category, responseNews.title,
                responseNews.publish_time, responseNews.url, UserSession.getInstance().getUserId(), responseNews.is_delete == 0 ? false : true, false, false,responseNews.ext);
    }

    /**
     * The column mapping lives in NewsDao.newsFromCursor, so a change to the news columns has to
     * be made there rather than here.
     */
    public static NewsBean valueOf(Cursor cursor) {
        return NewsDao.newsFromCursor(cursor);
    }

    /**
     * Stores only the book, the time and the notified flag; nothing in this class reads or updates
     * these values.
     */
    public static class PrevBillBean{
        public long bookLocalId; //记哪个账本
        public long time;
        public boolean hasNotified; //是否已经通知过了

        public PrevBillBean(long bookLocalId, long time, boolean hasNotified) {
            this.bookLocalId = bookLocalId;
            this.time = time;
            this.hasNotified = hasNotified;
        }
    }
}
