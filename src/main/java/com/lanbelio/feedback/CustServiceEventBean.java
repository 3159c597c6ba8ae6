/*
 * Holds the id of an event the customer-service server pushes; it has a getter and no setter.
 */
package com.lanbelio.feedback;

/**
 * 客服服务器推送的事件 (非消息)
 */
public class CustServiceEventBean {
    private String msgId;

    public String getMsgId() {
        return msgId;
    }
}
