/*
 * Callbacks from the chat input controller; getTopic tags every outgoing message.
 */
package com.lanbelio.feedback;

/**
 * 聊天输入区的回调
 */
public interface MessageInputListener {
    void onClickAdd();

    void onClickSend(CustMessageBean message);

    String getTopic();
}
