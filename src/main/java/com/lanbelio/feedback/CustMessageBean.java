/*
 * Holds one chat message as a plain bean: identity, type, text, sender and receiver device ids,
 * media links, topic, creation time and delivery flags. Static factories build outgoing text and
 * image messages stamped with a random id, the current time and the device ids held by the
 * CustService singleton, plus a bare time entry used as a system row. CustMessageDao maps these
 * fields to and from rows of its message table. Equality rests on msgId alone, so saving a bean
 * again replaces the stored row with the same id.
 */
package com.lanbelio.feedback;

import android.graphics.Bitmap;
import android.text.Html;

import com.lanbelio.AndroidBaseLibrary;
import com.lanbelio.algorithm.base64.Base64Utils;

import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>
 * 聊天消息
 */
public class CustMessageBean {

    private String msgId; //消息id
    private String msgType;//消息类型
    private String content; // 正文
    private String fromUserName;//发送方设备id
    private String fromUserNickName;//发送方昵称
    private String fromUserHeadImgUrl;//发送方头像
    private String toUserName;//接收方设备id
    private String mediaThumbUrl;// 媒体资源缩略图 图片、视频
    private String mediaUrl;// 媒体资源 图片、语音、视频
    private String mediaLocalPath;
    private String topic; // 消息会话
    private long createTime; // 消息创建时间
    private boolean sent;//服务器是否收到消息
    private boolean read;//接收方是否已读
    private boolean exception;//消息发送异常

    public CustMessageBean() {
    }

    /**
     * Sets every field from the arguments except toUserName, which always comes from CustService,
     * so the receiver is the service's value at construction time; mediaLocalPath and exception
     * keep their defaults.
     */
    public CustMessageBean(String msgId, String msgType, String content,
                           String fromUserName, String fromUserNickName, String fromUserHeadImgUrl,
                           String mediaThumbUrl, String mediaUrl,
                           String topic, long createTime, boolean sent, boolean read) {
        this.msgId = msgId;
        this.msgType = msgType;
        this.content = content;
        this.fromUserName = fromUserName;
        this.fromUserNickName = fromUserNickName;
        this.fromUserHeadImgUrl = fromUserHeadImgUrl;
        CustService custService = CustService.getInstance(AndroidBaseLibrary.getContext());
        this.toUserName = custService.getToUserName(); //服务设备id
        this.mediaThumbUrl = mediaThumbUrl;
        this.mediaUrl = mediaUrl;
        this.topic = topic;
        this.createTime = createTime;
        this.sent = sent;
        this.read = read;
    }


    /**
     * 生成图片消息
     */
    public static CustMessageBean generatImageMessage(String path, Bitmap content, String topic){
        CustMessageBean bean = new CustMessageBean();
        // A fresh random UUID after the prefix gives each call a new key for equals, hashCode and
        // the table row.
        bean.setMsgId("img_"+ UUID.randomUUID().toString());
        bean.setMsgType("image");

        CustService custService = CustService.getInstance(AndroidBaseLibrary.getContext());
        CustService custService2 = CustService.getInstance(AndroidBaseLibrary.getContext());

        bean.setFromUserName(custService.getFromUserName());
        bean.setToUserName(custService2.getToUserName());

        // The bitmap is kept as Base64 text in content rather than behind a URL; mediaUrl and
        // mediaThumbUrl stay null for these messages.
        bean.setContent(Base64Utils.bitmapToBase64(content));
        bean.setTopic(topic);
        bean.setMediaLocalPath("file://" + path);
        bean.setFromUserHeadImgUrl(CustService.getInstance(AndroidBaseLibrary.getContext()).fromUserHeadImgUrl);
        // sent and read stay false, so the message counts as unsent until the Dao marks it sent.
        // createTime is the device clock until setMessageAsSent replaces it with the server time.
        bean.setCreateTime(System.currentTimeMillis());
        return bean;
    }

    /**
     * 生成文字消息
     */
    public static CustMessageBean generatTextMessage(String content, String topic){

        CustMessageBean bean = new CustMessageBean();
        // Same scheme as image messages but with the "txt_" prefix; content is the raw text and no
        // media fields are set.
        bean.setMsgId("txt_"+ UUID.randomUUID().toString());
        bean.setMsgType("text");

        CustService custService = CustService.getInstance(AndroidBaseLibrary.getContext());
        CustService custService2 = CustService.getInstance(AndroidBaseLibrary.getContext());

        bean.setFromUserName(custService.getFromUserName());
        bean.setToUserName(custService2.getToUserName());

        bean.setContent(content);
        bean.setTopic(topic);
        bean.setFromUserHeadImgUrl(CustService.getInstance(AndroidBaseLibrary.getContext()).fromUserHeadImgUrl);
        bean.setCreateTime(System.currentTimeMillis());
        return bean;

    }

    /**
     * Builds a system row carrying only a type and a time; msgId, content and sender stay null, so
     * getOwnerType reports it as self.
     */
    public static CustMessageBean generatTimeMessage(long time){

        CustMessageBean bean = new CustMessageBean();
        bean.setMsgType("system");
        bean.setCreateTime(time);
        return bean;

    }



    public String getContent() {

        // The text is parsed as HTML only when it holds an entity such as "&amp;", so "a &amp; b"
        // reads "a & b". Other text comes back unchanged. content must not be null.
        Pattern p = Pattern.compile("&\\w+;");
        Matcher m = p.matcher(content);
        if (m.find())
            return Html.fromHtml(content).toString();
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getFromUserHeadImgUrl() {
        return fromUserHeadImgUrl;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public String getFromUserNickName() {
        return fromUserNickName;
    }

    public String getMediaLocalPath() {
        return mediaLocalPath;
    }

    public String getMediaThumbUrl() {
        return mediaThumbUrl;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getMsgType() {
        return msgType;
    }

    /**
     * Compares the sender with the service's receiver id. A match means the other party sent the
     * message; any other value, null included, counts as this device's own. Example: with
     * toUserName "svc1", a bean from "svc1" gives "OwnerTypeOther" and one from the local device
     * gives "OwnerTypeSelf".
     */
    public String getOwnerType(){
        if (fromUserName != null && fromUserName.equals(CustService.getInstance(AndroidBaseLibrary.getContext()).getToUserName()))
            return "OwnerTypeOther";
        return "OwnerTypeSelf";
    }

    public String getToUserName() {
        return toUserName;
    }

    public String getTopic() {
        return topic;
    }

    /**
     * Hash and equality use msgId only, so beans with the same id match in hashed collections
     * whatever their other fields hold. msgId must be set before either method is called.
     */
    @Override
    public int hashCode() {
        return msgId.hashCode();
    }

    public boolean isException() {
        return exception;
    }

    public boolean isRead() {
        return read;
    }

    public boolean isSent() {
        return sent;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CustMessageBean that = (CustMessageBean) o;

        return msgId.equals(that.msgId);

    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setException(boolean exception) {
        this.exception = exception;
    }

    public void setFromUserHeadImgUrl(String fromUserHeadImgUrl) {
        this.fromUserHeadImgUrl = fromUserHeadImgUrl;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public void setFromUserNickName(String fromUserNickName) {
        this.fromUserNickName = fromUserNickName;
    }

    public void setMediaLocalPath(String mediaLocalPath) {
        this.mediaLocalPath = mediaLocalPath;
    }

    public void setMediaThumbUrl(String mediaThumbUrl) {
        this.mediaThumbUrl = mediaThumbUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setSent(boolean sent) {
        this.sent = sent;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }


    /**
     * Lists the fields for logging; toUserName, mediaLocalPath and exception are left out, and
     * content appears as stored, not entity-decoded.
     */
    @Override
    public String toString() {
        return "CustMessageBean{" +
                "msgId='" + msgId + '\'' +
                ", msgType='" + msgType + '\'' +
                ", content='" + content + '\'' +
                ", fromUserName='" + fromUserName + '\'' +
                ", fromUserNickName='" + fromUserNickName + '\'' +
                ", fromUserHeadImgUrl='" + fromUserHeadImgUrl + '\'' +
                ", mediaThumbUrl='" + mediaThumbUrl + '\'' +
                ", mediaUrl='" + mediaUrl + '\'' +
                ", topic='" + topic + '\'' +
                ", createTime=" + createTime +
                ", read=" + sent +
                ", read=" + read +
                '}';
    }
}
