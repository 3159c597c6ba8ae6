/*
 * Stores and reads chat messages in the tMessage table of the database opened through
 * DBOpenHelper. putMessageValue maps a CustMessageBean to a row on the way in, and setMessageData
 * maps a row back on the way out. A single instance is created lazily with the library context,
 * and methods that touch the table open the writable database on each call. The topic queries are
 * scoped to the local device id from CustService, matched as sender or receiver. The sent, read
 * and exception columns track delivery, and saveMessage acts as an upsert keyed by msgId.
 */
package com.lanbelio.feedback;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanbelio.AndroidBaseLibrary;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <p>
 * 聊天消息 Dao
 */
public class CustMessageDao {

    private Context context;
    private static CustMessageDao instance;

    private CustMessageDao(Context context) {
        this.context = context;
    }

    /**
     * Created on first call without locking, using the library context; later calls return the
     * same object.
     */
    public static CustMessageDao getInstance() {
        if (instance == null) {
            instance = new CustMessageDao(AndroidBaseLibrary.getContext());
        }
        return instance;
    }

    /**
     * 判断消息是否已存在
     */
    public boolean isExsistMsgId(String msgId) {
        // True when the lookup yields at least one row; saveMessage uses this to choose between
        // update and insert.
        SQLiteDatabase db = DBOpenHelper.getHelper(context).getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT msgId FROM tMessage WHERE msgId=?", new String[]{msgId});
        boolean exists = cursor.moveToFirst();
        cursor.close();
        return exists;
    }

    /**
     * Builds the row shared by insert and update. content goes through getContent, so stored text
     * is entity-decoded: "a &amp; b" is saved as "a & b". mediaLocalPath and exception are not
     * included, so updates never touch them.
     */
    public ContentValues putMessageValue(CustMessageBean custMessageBean) {

        ContentValues cv = new ContentValues();
        cv.put("msgId", custMessageBean.getMsgId()); // 消息ID
        cv.put("msgType", custMessageBean.getMsgType()); // 消息类型
        cv.put("content", custMessageBean.getContent());// 消息内容
        cv.put("fromUserName", custMessageBean.getFromUserName());//消息发送者
        cv.put("fromUserNickName", custMessageBean.getFromUserNickName());//消息发送者昵称
        cv.put("fromUserHeadImgUrl", custMessageBean.getFromUserHeadImgUrl());//消息发送者头像
        cv.put("toUserName", custMessageBean.getToUserName());//消息接收者
        cv.put("mediaThumbUrl", custMessageBean.getMediaThumbUrl()); // 媒体缩略图
        cv.put("mediaUrl", custMessageBean.getMediaUrl()); // 媒体内容url
        cv.put("topic", custMessageBean.getTopic()); // 话题会话id
        cv.put("createTime", custMessageBean.getCreateTime()); // 消息创建时间
        cv.put("sent", custMessageBean.isSent());//是否发送成功
        cv.put("read", custMessageBean.isRead());//消息接收者是否已读
        return cv;
    }

    /**
     * Returns the unsent rows (sent=0) of one topic that involve this device, in cursor order,
     * since no ORDER BY is given.
     */
    public List<CustMessageBean> queryFailMessage(String topic) {
        String fromUserName = CustService.getInstance(AndroidBaseLibrary.getContext()).getFromUserName();
        SQLiteDatabase db = DBOpenHelper.getHelper(context).getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM tMessage where (toUserName=? OR fromUserName=?) AND topic=? AND sent=0",
                new String[]{fromUserName, fromUserName, topic});
        List<CustMessageBean> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            list.add(setMessageData(cursor));
        }
        cursor.close();

        return list;
    }

    /**
     * Returns the first matching row as a bean, or null when the id is absent.
     */
    public CustMessageBean queryMessageByMsgId(String msgId) {
        SQLiteDatabase db = DBOpenHelper.getHelper(context).getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM tMessage where msgId=?",
                new String[]{msgId});
        CustMessageBean custMessageBean = null;
        if (cursor.moveToNext()) {
            custMessageBean = setMessageData(cursor);
        }
        cursor.close();

        return custMessageBean;
    }

    /**
     * Loads pages of 50; the three-argument overload explains how createTime picks the page.
     */
    public List<CustMessageBean> queryMessages(String topic, long createTime) {
        return queryMessages(topic, createTime, 50);
    }


    /**
     * A null topic counts unread rows across every topic; otherwise only that topic's rows count.
     * In both cases only rows addressed to this device count, so its own outgoing messages never
     * add to the total.
     */
    public int queryUnReadCountByTopic(String topic) {
        SQLiteDatabase db = DBOpenHelper.getHelper(context).getWritableDatabase();
        Cursor cursor = null;
        if (topic == null) {
            //未读消息总数
            cursor = db.rawQuery("SELECT count(1) FROM tMessage where toUserName=? AND read=0",
                    new String[]{CustService.getInstance(AndroidBaseLibrary.getContext()).getFromUserName()});
        } else {
            //该话题内的未读数
            cursor = db.rawQuery("SELECT count(1) FROM tMessage where toUserName=? AND topic=? and read=0",
                    new String[]{CustService.getInstance(AndroidBaseLibrary.getContext()).getFromUserName(), topic});
        }

        // count(1) yields one row even when nothing matches; 0 is kept only if the cursor is
        // empty.
        int unreadCount = 0;
        if (cursor.moveToNext()) {
            unreadCount = cursor.getInt(0);
        }
        cursor.close();

        return unreadCount;
    }

    public void saveMessage(CustMessageBean custMessageBean) {

        SQLiteDatabase db = DBOpenHelper.getHelper(context).getWritableDatabase();
        ContentValues cv = putMessageValue(custMessageBean);

        if (isExsistMsgId(custMessageBean.getMsgId())) {
            //已存在就更新
            db.update("tMessage", cv, "msgId=?", new String[]{custMessageBean.getMsgId()});

        } else {
            //不存在就插入
            cv.put("mediaLocalPath", custMessageBean.getMediaLocalPath()); // 本地路径
            db.insert("tMessage", null, cv);
        }

    }

    public void saveMessageList(List<CustMessageBean> beanList) {

        for (CustMessageBean bean : beanList) {
            saveMessage(bean);
        }

    }

    public void setMessageAsException(String msgId) {

        SQLiteDatabase db = DBOpenHelper.getHelper(context).getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("exception", true);
        db.update("tMessage", cv, "msgId=?", new String[]{msgId});

    }

    /**
     * Flags every unsent row in the table, across all topics and users; the empty argument array
     * matches the where clause, which has no placeholders.
     */
    public void setMessageAsExceptionStatus() {
        SQLiteDatabase db = DBOpenHelper.getHelper(context).getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("exception", true);
        db.update("tMessage", cv, "sent=0", new String[]{});
    }

    /**
     * 标记消息为已读
     */
    public void setMessageAsRead(String msgId) {
        SQLiteDatabase db = DBOpenHelper.getHelper(context).getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("read", true);
        db.update("tMessage", cv, "msgId=?", new String[]{msgId});
    }

    /**
     * Replaces the local creation time with the server's, so the message sorts by server time in
     * queryMessages. It also marks the row sent, which moves it from the sent=0 queries into the
     * paged ones, and clears any exception flag.
     */
    public void setMessageAsSent(String msgId, long createTime) {
        SQLiteDatabase db = DBOpenHelper.getHelper(context).getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("createTime", createTime); //服务端创建时间
        cv.put("sent", true); //发送成功
        cv.put("exception", false);//异常消息
        db.update("tMessage", cv, "msgId=?", new String[]{msgId});

    }

    /**
     * Reads the current cursor row, which must carry every column named here, as the SELECT *
     * queries do; integer flags become true when above 0.
     */
    public CustMessageBean setMessageData(Cursor cursor) {
        CustMessageBean messageBean = new CustMessageBean();
        messageBean.setMsgId(cursor.getString(cursor.getColumnIndex("msgId"))); // 消息id
        messageBean.setMsgType(cursor.getString(cursor.getColumnIndex("msgType"))); // 消息类型
        messageBean.setContent(cursor.getString(cursor.getColumnIndex("content"))); // 正文
        messageBean.setFromUserName(cursor.getString(cursor.getColumnIndex("fromUserName")));//发送方设备id
        messageBean.setFromUserNickName(cursor.getString(cursor.getColumnIndex("fromUserNickName")));//发送方昵称
        messageBean.setFromUserHeadImgUrl(cursor.getString(cursor.getColumnIndex("fromUserHeadImgUrl")));//发送方头像
        messageBean.setToUserName(cursor.getString(cursor.getColumnIndex("toUserName")));//接收方设备id
        messageBean.setMediaThumbUrl(cursor.getString(cursor.getColumnIndex("mediaThumbUrl"))); // 缩略图
        messageBean.setMediaUrl(cursor.getString(cursor.getColumnIndex("mediaUrl"))); // 媒体资源url
        messageBean.setMediaLocalPath(cursor.getString(cursor.getColumnIndex("mediaLocalPath"))); // 本地路径
        messageBean.setTopic(cursor.getString(cursor.getColumnIndex("topic"))); // 话题会话
        messageBean.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime"))); // 消息创建时间
        messageBean.setSent(cursor.getInt(cursor.getColumnIndex("sent")) > 0); // 是否已发送
        messageBean.setRead(cursor.getInt(cursor.getColumnIndex("read")) > 0); // 消息是否已读
        messageBean.setException(cursor.getInt(cursor.getColumnIndex("exception")) > 0); // 异常消息
        return messageBean;

    }


    /**
     * Marks as read every message in the topic addressed to this device; messages it sent are left
     * as they are.
     */
    public void setSessionAsRead(String topic) {

        SQLiteDatabase db = DBOpenHelper.getHelper(context).getWritableDatabase();
        String fromUserName = CustService.getInstance(AndroidBaseLibrary.getContext()).getFromUserName();
        ContentValues cv = new ContentValues();
        cv.put("read", true);

        db.update("tMessage", cv, "toUserName=? AND topic=?", new String[]{fromUserName, topic});

    }

    /**
     * createTime acts as a page cursor. At 0 or below it loads the newest step sent rows; a
     * positive value loads step sent rows strictly older than it. Rows arrive newest first and are
     * then reversed, so the list runs in time order and its first element holds the createTime for
     * the next older page. Example: step 50 with createTime 0 gives the latest 50, and passing the
     * first element's time gives the 50 before them.
     */
    public List<CustMessageBean> queryMessages(String topic, long createTime, int step) {

        List<CustMessageBean> messageBeans = new ArrayList<>();
        SQLiteDatabase db = DBOpenHelper.getHelper(context).getWritableDatabase();
        String fromUserName = CustService.getInstance(AndroidBaseLibrary.getContext()).getFromUserName();

        if (createTime <= 0) {
            //第一次加载消息
            Cursor cursor = db.rawQuery("SELECT * FROM tMessage where (toUserName=? OR fromUserName=?) AND topic=? AND sent>0 ORDER BY createTime desc limit ?",
                    new String[]{fromUserName, fromUserName, topic, String.valueOf(step)});
            while (cursor.moveToNext()) {
                messageBeans.add(setMessageData(cursor));
            }
            cursor.close();

        } else {
            //按时间加载step条消息，时间递减
            Cursor cursor = db.rawQuery("SELECT * FROM " +
                            "tMessage where (toUserName=? OR fromUserName=?) AND topic=? AND sent>0 AND createTime<? ORDER BY createTime desc limit ?",
                    new String[]{fromUserName, fromUserName, topic, String.valueOf(createTime), String.valueOf(step)});
            while (cursor.moveToNext()) {
                messageBeans.add(setMessageData(cursor));
            }
            cursor.close();
        }

        //调整至时间顺序
        Collections.reverse(messageBeans);

        // Only a negative createTime, such as -1, appends this topic's unsent rows after the sent
        // ones, placing them at the end of the list; 0 loads the same page without them.
        if (createTime < 0) {
            // createTime 为负时追加未发送成功的消息
            Cursor cursor = db.rawQuery("SELECT * FROM tMessage where (toUserName=? OR fromUserName=?) AND topic=? AND sent=0",
                    new String[]{fromUserName, fromUserName, topic});
            while (cursor.moveToNext()) {
                messageBeans.add(setMessageData(cursor));
            }
            cursor.close();

        }

        return messageBeans;
    }


}
