/*
 * Handles OkHttp WebSocket callbacks for the feedback chat, tracks the connection in the static
 * CustService.connected flag and reconnects through CustService after failures. Incoming text
 * frames are tried first as an event, then as a result object for history or send
 * acknowledgements, and finally as a plain list of messages. Each outcome updates CustMessageDao
 * and notifies feedbackMessageListener, but only for messages whose topic matches that listener's
 * topic. onOpen resets the retry counter and asks the listener to resend pending messages.
 */
package com.lanbelio.feedback;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanbelio.AndroidBaseLibrary;

import java.util.List;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class CustWebSocketListener extends WebSocketListener {
    public static final String TAG = "WebSocketListener";
    /**
     * Code 1000 is the WebSocket normal-closure status, used to answer a close started by the
     * server.
     */
    private static final int NORMAL_CLOSURE_STATUS = 1000;
    /**
     * Caps consecutive reconnects; onOpen resets the count, so the limit applies only to failures
     * with no successful open between them.
     */
    private static final int MAX_RECONNECT_ATTEMPTS = 5; // 最大重连次数
    /**
     * Single topic-scoped receiver; callbacks for messages on any other topic are skipped even
     * though those messages are still saved.
     */
    public CustService.FeedbackMessageListener feedbackMessageListener = null;
    private int reconnectAttempts = 0; // 当前重连次数
    private WebSocket mWebSocket;

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        Log.i(TAG, "Closed : " + code + " / " + reason);
        // Set only here, after the close has finished, not in onClosing.
        CustService.connected = false;
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        // Echoes the close back so the handshake completes and onClosed follows.
        webSocket.close(NORMAL_CLOSURE_STATUS, null);
        Log.i(TAG, "Closing : " + code + " / " + reason);
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        Log.i(TAG, "Error : " + t.getMessage());
        // The failure of a socket that connectServer cancelled when it opened the next one.
        if (!CustService.getInstance(AndroidBaseLibrary.getContext()).isCurrentSocket(webSocket)) {
            return;
        }
        // Counts 0 to 4 each allow a reconnect, so five consecutive failures reconnect five times
        // and the sixth one gives up.
        if (reconnectAttempts < MAX_RECONNECT_ATTEMPTS) {
            Log.i(TAG, "连接失败，尝试重连:" + reconnectAttempts);
            reconnectAttempts++;
            CustService.getInstance(AndroidBaseLibrary.getContext()).connectServer();
        }
        // Runs on every failure of the current socket, including ones that start a reconnect, so
        // pending messages are marked as failed each time.
        CustService.connected = false;
        CustMessageDao.getInstance().setMessageAsExceptionStatus();
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        Log.i(TAG, "Receiving : " + text);

        // Empty frames and the two bracketed server replies carry no JSON and are dropped before
        // parsing.
        if (TextUtils.isEmpty(text) || "【null】".equals(text) || "【格式错误】".equals(text)) {
            return;
        }

        // 解析返回消息
        Gson gson = new Gson();
        // 事件解析
        try {
            // Any exception in this block, including a missing msgId, is only logged, and parsing
            // moves on to the result form.
            CustServiceEventBean eventBean = gson.fromJson(text, CustServiceEventBean.class);
            // Ids prefixed his, img or txt are left to the result handling below; any other id
            // goes to CustService.listener as an event and stops processing, but only if that
            // listener is set.
            if (eventBean != null && !eventBean.getMsgId().startsWith("his")
                    && !eventBean.getMsgId().startsWith("img")
                    && !eventBean.getMsgId().startsWith("txt")) {
                // 非历史消息

                if (CustService.getInstance(AndroidBaseLibrary.getContext()).listener != null) {
                    CustService.getInstance(AndroidBaseLibrary.getContext()).listener.onEventReceived(eventBean);
                    return;
                }
            }
        } catch (Exception eventException) {
            eventException.printStackTrace();
            Log.e(TAG, "Gson from json error: " + eventException.getLocalizedMessage());
        }

        try {
            // If this parse or the handling below throws, control goes to the catch, which reads
            // the same text as a message list; a JSON array, for example, cannot map to this
            // object type.
            CustServiceResultBean resultBean = gson.fromJson(text, CustServiceResultBean.class);
            if (resultBean != null) {
                // History replies mark every message read and sent before saving them. The topic
                // is the second underscore-separated part of the id, so his_abc_1 gives abc.
                if (resultBean.getMsgId().startsWith("his")) {
                    // 历史消息ID，保存，并且通知到外部
                    if (resultBean.getResult() != null) {
                        for (CustMessageBean cmb : resultBean.getResult()) {
                            cmb.setRead(true);
                            cmb.setSent(true);
                        }
                        CustMessageDao.getInstance().saveMessageList(resultBean.getResult());

                        if (feedbackMessageListener != null) {
                            String topic = resultBean.getMsgId().split("_")[1];
                            if (feedbackMessageListener.getTopic().equals(topic)) {
                                feedbackMessageListener.onHistoryMessageReceived();
                            }
                        }
                    }
                } else {
                    // 需要判定是否成功发送
                    if ("success".equals(resultBean.getRetInfo()) && resultBean.getCreateTime() > 0) {
                        // 发送成功，更新时间
                        CustMessageDao.getInstance().setMessageAsSent(resultBean.getMsgId(), resultBean.getCreateTime());

                        // Success with a positive createTime stores the server time on the local
                        // message, then reloads that message to check its topic before notifying;
                        // success with a zero time changes nothing.
                        if (feedbackMessageListener != null) {
                            CustMessageBean msgBean = CustMessageDao.getInstance().queryMessageByMsgId(resultBean.getMsgId());
                            if (msgBean.getTopic().equals(feedbackMessageListener.getTopic())) {
                                feedbackMessageListener.onMessageSent(msgBean);
                            }
                        }
                    } else {
                        // Any retInfo other than success marks the message as failed, which the
                        // sent row shows as its retry icon.
                        if (!"success".equals(resultBean.getRetInfo())) {
                            // 消息发送失败，更新状态,返回client
                            CustMessageDao.getInstance().setMessageAsException(resultBean.getMsgId());
                            if (feedbackMessageListener != null) {
                                CustMessageBean msgBean = CustMessageDao.getInstance().queryMessageByMsgId(resultBean.getMsgId());
                                if (msgBean.getTopic().equals(feedbackMessageListener.getTopic())) {
                                    feedbackMessageListener.onMessageSendError(msgBean);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception resultException) {
            // Fallback for frames that are bare arrays of messages pushed by the other side.
            try {
                java.lang.reflect.Type listType = new TypeToken<List<CustMessageBean>>() {
                }.getType();
                List msgList = gson.fromJson(text, listType);
                for (Object obj : msgList) {
                    ((CustMessageBean) obj).setSent(true);
                }
                // Matching messages reach the feedback listener first and then
                // CustService.listener; saving happens only after all callbacks, and it covers
                // messages of every topic.
                if (feedbackMessageListener != null) {
                    for (Object obj : msgList) {
                        CustMessageBean cmb = (CustMessageBean) obj;
                        cmb.setSent(true);
                        if (cmb.getTopic().equals(feedbackMessageListener.getTopic())) {
                            feedbackMessageListener.onMessageReceived(cmb);
                            if (CustService.getInstance(AndroidBaseLibrary.getContext()).listener != null) {
                                CustService.getInstance(AndroidBaseLibrary.getContext()).listener.onMessageReceived(cmb);
                            }
                        }
                    }
                }

                CustMessageDao.getInstance().saveMessageList(msgList);

            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "Gson from json error: " + e.getLocalizedMessage());
            }
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        // Binary frames are only logged as hex and otherwise ignored.
        Log.i(TAG, "Receiving bytes : " + bytes.hex());
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        Log.i(TAG, "Websocket Opened : " + webSocket.request().url());
        // A successful open resets the retry budget and sets the connected flag before pending
        // messages are resent.
        mWebSocket = webSocket;

        CustService.connected = true;
        reconnectAttempts = 0;

        if (feedbackMessageListener != null) {
            feedbackMessageListener.onRetrySent();
        }
    }

}
