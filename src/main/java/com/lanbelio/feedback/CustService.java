/*
 * Keeps one customer-service chat connection per process over an OkHttp WebSocket, and opens the
 * chat screen. The constructor picks the service account, colors and app name from the host
 * package name. start, the setters and refresh build the user id as toUserName plus "_" plus the
 * caller's id, and reconnect when identity fields change. Messages are stored through
 * CustMessageDao before being sent as JSON. The static connected flag decides between a graceful
 * close and a cancel, and between sending and reconnecting. One CustWebSocketListener is reused
 * for every socket, so the message listener stays across reconnects.
 */
package com.lanbelio.feedback;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanbelio.AndroidBaseLibrary;
import com.lanbelio.algorithm.urlencode.URLUtils;
import com.lanbelio.android.DeviceInfo;
import com.lanbelio.android.PackageUtils;
import com.lanbelio.trace.Track;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;

public class CustService {
    /**
     * Created on the first getInstance call, so the package of the first Context passed fixes
     * toUserName, colors and app name for the process.
     */
    private static CustService instance;
    /** 客服服务器地址, 可用系统属性 feedback.ws.url 指定 */
    public String baseHost = System.getProperty("feedback.ws.url", "wss://custs.feedback-service.example");
    /**
     * Always carries the toUserName prefix; start("42") with toUserName "GUIHUA" stores
     * "GUIHUA_42".
     */
    private String fromUserName;
    private String toUserName;
    private String nickName;
    private String mobile;
    public String fromUserHeadImgUrl = null;

    public String navbarColor = "#da5162";
    public Drawable defaultAvatar = null;
    public Boolean isTimi = false;
    public Boolean isGuihua = false;
    public String appName = "她理财";
    public CustServiceListener listener = null;
    /**
     * Maps topic ids to display titles; the constructor replaces this map with one holding three
     * entries.
     */
    public Map<String,String> topicMap = new HashMap<>();
    private WebSocket ws = null;
    private OkHttpClient client = null;
    /**
     * Shared by every socket that connectServer creates, so a listener set through
     * setMessageListener is kept across reconnects.
     */
    private CustWebSocketListener webSocketListener = new CustWebSocketListener();
    /**
     * Static and read here before each close, send and history request; sendMessage reconnects
     * instead of sending while it is false.
     */
    public static boolean connected = false;
    public static String SHORT_LINK = "wwk://customer_service";

    public static CustService getInstance(Context context) {
        if (instance == null) {
            instance = new CustService(context);
        }
        return instance;
    }

    private CustService(Context context) {
        String packageName = context.getPackageName();
        // Two package names share the second branch and differ only in toUserName and appName; any
        // unmatched package falls to the last branch.
        if ("com.aldator.talicaiclient".equals(packageName)) { // 理财
            this.toUserName = "ALDATOR";
            this.navbarColor = "#de5881";
            this.appName = "她理财";
            this.isTimi = false;
            this.isGuihua = false;
        } else if ("com.aldator.timiclient".equals(packageName) || "com.aldator.timiclient1".equals(packageName)) { // timi
            this.navbarColor = "#FAFAFA";
            if ("com.aldator.timiclient1".equals(packageName)) {
                this.toUserName = "TIMI1";
                this.appName = "Timi极速版本";
            } else {
                this.toUserName = "TIMI";
                this.appName = "Timi记账";
            }
            this.isTimi = true;
            this.isGuihua = false;
        } else if ("com.jijindou.android.fund".equals(packageName)) {
            this.toUserName = "JIJINDOU";
            this.navbarColor = "#da5162";
            this.appName = "基金豆";
            this.isTimi = false;
            this.isGuihua = false;
        } else { // 规划
            this.toUserName = "GUIHUA";
            this.navbarColor = "#ffffff";
            this.appName = "好规划理财";
            this.isTimi = false;
            this.isGuihua = true;
        }
        this.topicMap = new HashMap<>();
        this.topicMap.put("feedback", "在线客服");
        this.topicMap.put("insurance", "保险小秘书");
        this.topicMap.put("planner", "理财师");
    }

    /**
     * Must run before refresh, which calls equals on fromUserName and so needs it already set by
     * start or setFromUserName.
     */
    public void start(String fromUserName, String nickName, String mobile, String fromUserHeadImgUrl) {
        this.fromUserName = String.format("%s_%s", this.toUserName, fromUserName);
        this.fromUserHeadImgUrl = fromUserHeadImgUrl;
        this.mobile = mobile;
        this.nickName = nickName;
        this.connectServer();
    }

    /**
     * Synchronized so two reconnects cannot interleave while ws and client are reassigned. An open
     * socket is closed with normal code 1000; a socket that is not connected is cancelled at once.
     */
    public synchronized void connectServer() {
        if (CustService.connected) {
            this.ws.close(1000, "re connect");
        } else if (this.ws != null) {
            this.ws.cancel();
        }
        // Only the nickname, IP address and device model go through URLUtils.urlEncoded; the other
        // values are inserted as they are.
        StringBuilder urlBuilder = new StringBuilder(this.baseHost)
                .append("/fxop/web/socket/custsrv/").append(Track.getRefId())
                .append("?signInfo=0000")
                .append(String.format("&fromUserName=%s", this.fromUserName))
                .append(String.format("&fromUserNickName=%s", URLUtils.urlEncoded(this.nickName)))
                .append(String.format("&toUserName=%s", this.toUserName))
                .append(String.format("&appName=%s", this.appName))
                .append(String.format("&appVer=%s", PackageUtils.getVersionName()))
                .append(String.format("&osName=%s", "android"))
                .append(String.format("&osVer=%s", Build.VERSION.RELEASE))
                .append(String.format("&netType=%s", DeviceInfo.getNetworkTypeStr()))
                .append(String.format("&mobileNo=%s", this.mobile))
                .append(String.format("&resoRatio=%s", DeviceInfo.getScreenSize()))
                .append(String.format("&ipAddr=%s", URLUtils.urlEncoded(DeviceInfo.getIpAddress())))
                .append(String.format("&deviceName=%s", URLUtils.urlEncoded(Build.MODEL)));
        Request request = new Request.Builder().url(urlBuilder.toString()).build();
        // A new client is built on every connect, with a 30 second ping interval to keep the
        // socket alive.
        client = new OkHttpClient.Builder()
                .pingInterval(30 * 1000, TimeUnit.MILLISECONDS)
                .build();
        // ws now points at the new socket, and callbacks from the replaced socket can still
        // arrive; isCurrentSocket tells the two apart.
        ws = client.newWebSocket(request, this.webSocketListener);
        client.dispatcher().executorService().shutdown();
    }

    /** A socket that connectServer has since replaced is not the connection in use. */
    synchronized boolean isCurrentSocket(WebSocket webSocket) {
        return webSocket == this.ws;
    }

    /**
     * Does nothing unless connected; ws and client stay set, so a later connectServer or
     * sendMessage can reconnect.
     */
    public void disconnectServer() {
        if (CustService.connected) {
            this.ws.close(1000, "切后台关闭");
        }
    }

    public void sendMessage(CustMessageBean messageBean) {
        this.sendMessage(messageBean, false);
    }

    /**
     * With resent true the message is not saved again, so a retry does not add a second stored
     * copy; a null bean is ignored.
     */
    public void sendMessage(CustMessageBean messageBean, boolean resent) {
        if (messageBean == null) {
            return;
        }
        if (!resent) {
            CustMessageDao.getInstance().saveMessage(messageBean);
        }
        // Only these five fields are serialized; other bean fields stay local.
        Map<String, Object> messageArgs = new HashMap<>();
        messageArgs.put("msgId", messageBean.getMsgId());
        messageArgs.put("msgType", messageBean.getMsgType());
        messageArgs.put("topic", messageBean.getTopic());
        messageArgs.put("content", messageBean.getContent());
        messageArgs.put("fromUserHeadImgUrl", messageBean.getFromUserHeadImgUrl());

        if (CustService.connected) {
            this.ws.send(new Gson().toJson(messageArgs));
        } else {
            this.connectServer();
            Toast.makeText(AndroidBaseLibrary.getContext(), "网络问题连接已断开，请检查网络设置！", Toast.LENGTH_LONG).show();
            CustMessageDao.getInstance().setMessageAsException(messageBean.getMsgId());
            if (this.webSocketListener.feedbackMessageListener != null) {
                messageBean.setException(true);
                this.webSocketListener.feedbackMessageListener.onMessageSendError(messageBean);
            }
        }
    }

    /**
     * Returns silently unless a socket exists and is connected. The request id is "his_" plus
     * topic plus a random UUID; topic "feedback" gives "his_feedback_" followed by the UUID.
     */
    public void getHistoryMessages(String topic, int start, final int limit) {
        if (this.ws == null || this.client == null || !CustService.connected) {
            return;
        }
        String historyMessageId = "his_" + topic + "_" + UUID.randomUUID().toString();
        Map<String, Object> messageArgs = new HashMap<>();
        messageArgs.put("msgId", historyMessageId);
        messageArgs.put("msgType", "event_history");
        messageArgs.put("topic", topic);
        messageArgs.put("start", start);
        messageArgs.put("limit", limit);
        this.ws.send(new Gson().toJson(messageArgs));
    }

    public void openFeedback(String topic) {
        this.openFeedback(topic, null, null);
    }

    /**
     * The overloads fill the missing arguments with null. Null extras are still put, except
     * confirmText, which is added only when non-null.
     */
    public void openFeedback(String topic, String preSendText, String preSendImage) {
        this.openFeedback(topic, preSendText, preSendImage, null, null);
    }

    public void openFeedback(String topic, String preSendText, String preSendImage, String callText, String callNumber) {
        this.openFeedback(topic, preSendText, preSendImage, callText, callNumber, null);
    }

    public void openFeedback(String topic, String preSendText, String preSendImage,
                             String callText, String callNumber, String confirmText) {
        Intent intent = new Intent(AndroidBaseLibrary.getContext(), CustServiceActivity.class);
        intent.putExtra("topic", topic);
        intent.putExtra("preText", preSendText);
        intent.putExtra("preImagePath", preSendImage);
        intent.putExtra("callText", callText);
        intent.putExtra("callNumber", callNumber);
        if (confirmText != null) {
            intent.putExtra("confirmText", confirmText);
        }
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the library context is not an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AndroidBaseLibrary.getContext().startActivity(intent);
    }

    /**
     * Returns true whenever the raw string starts with SHORT_LINK, even if topic is absent and
     * passed as null.
     */
    public boolean openFeedbackShortLink(String shortLink) {
        boolean ret = false;
        Uri uri = Uri.parse(shortLink);
        if (uri != null && shortLink.startsWith(SHORT_LINK)) {
            ret = true;
            String topic = uri.getQueryParameter("topic");
            String preSendText = uri.getQueryParameter("pre_send_text");
            // getQueryParameter already decodes once; a value that still contains % gets a further
            // pass through URLUtils.urlDecoded, and the same rule applies to the four fields
            // below.
            if (preSendText != null && preSendText.contains("%")) {
                preSendText = URLUtils.urlDecoded(preSendText);
            }
            String preSendImage = uri.getQueryParameter("pre_send_image");
            if (preSendImage != null && preSendImage.contains("%")) {
                preSendImage = URLUtils.urlDecoded(preSendImage);
            }
            String callText = uri.getQueryParameter("call_text");
            if (callText != null && callText.contains("%")) {
                callText = URLUtils.urlDecoded(callText);
            }
            String callNumber = uri.getQueryParameter("call_number");
            if (callNumber != null && callNumber.contains("%")) {
                callNumber = URLUtils.urlDecoded(callNumber);
            }
            String confirmText = uri.getQueryParameter("confirm_text");
            if (confirmText != null && confirmText.contains("%")) {
                confirmText = URLUtils.urlDecoded(confirmText);
            }
            this.openFeedback(topic, preSendText, preSendImage, callText, callNumber, confirmText);
        }
        return ret;
    }

    public void setFromUserHeadUrl(String fromUserHeadUrl) {
        this.fromUserHeadImgUrl = fromUserHeadUrl;
    }

    /**
     * Compares the prefixed name, so setting the same id again causes no reconnect.
     */
    public void setFromUserName(String fromUserName) {
        String finalFromUserName = String.format("%s_%s", this.toUserName, fromUserName);
        if (finalFromUserName.equals(this.fromUserName)) {
            return;
        }
        this.fromUserName = finalFromUserName;
        this.connectServer();
    }

    public String getFromUserName() {
        return this.fromUserName;
    }

    /**
     * Reconnects on any change, including a change to null; a repeated value leaves the connection
     * alone.
     */
    public void setMobile(String mobile) {
        if (this.mobile == null || !this.mobile.equals(mobile)) {
            this.mobile = mobile;
            this.connectServer();
        }
    }

    public String getMobile() {
        return this.mobile;
    }

    public void setNickName(String nickName) {
        if (this.nickName == null || !this.nickName.equals(nickName)) {
            this.nickName = nickName;
            this.connectServer();
        }
    }

    public String getNickName() {
        return this.nickName;
    }

    public String getToUserName() {
        return toUserName;
    }

    /**
     * Batches the changes into at most one reconnect. Unlike setMobile, a null mobile keeps the
     * old value. The head image URL is always replaced but never triggers a reconnect, because it
     * travels in each message, not in the connection URL.
     */
    public void refresh(String fromUserName, String nickName, String mobile, String fromUserHeadImgUrl) {
        boolean needConnect = false;
        String finalFromUserName = String.format("%s_%s", this.toUserName, fromUserName);
        if (!this.fromUserName.equals(finalFromUserName)) {
            this.fromUserName = finalFromUserName;
            needConnect = true;
        }
        if (mobile != null && !mobile.equals(this.mobile)) {
            this.mobile = mobile;
            needConnect = true;
        }
        if (this.nickName == null || !this.nickName.equals(nickName)) {
            this.nickName = nickName;
            needConnect = true;
        }
        this.fromUserHeadImgUrl = fromUserHeadImgUrl;
        if (needConnect) {
            this.connectServer();
        }
    }

    public void setMessageListener(FeedbackMessageListener messageListener) {
        // Stored on the shared socket listener rather than on this object, so it applies to the
        // current socket and to later ones.
        this.webSocketListener.feedbackMessageListener = messageListener;
    }

    public int getUnReadByTopic(String topic) {
        return CustMessageDao.getInstance().queryUnReadCountByTopic(topic);
    }

    public int getUnRead() {
        // Passes a null topic to the same DAO query that getUnReadByTopic uses with a named topic.
        return CustMessageDao.getInstance().queryUnReadCountByTopic(null);
    }

    public interface CustServiceListener {
        void onMessageReceived(CustMessageBean messageBean);
        void onEventReceived(CustServiceEventBean eventBean);
        boolean handleURL(String url);
    }

    /**
     * Callbacks for the chat screen; sendMessage calls onMessageSendError with the bean already
     * marked as an exception.
     */
    public interface FeedbackMessageListener {
        void onMessageReceived(CustMessageBean message);
        void onHistoryMessageReceived();
        void onMessageSent(CustMessageBean message);
        void onMessageSendError(CustMessageBean message);
        void onRetrySent();
        String getTopic();
    }
}
